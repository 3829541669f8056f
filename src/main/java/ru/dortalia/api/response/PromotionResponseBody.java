/*
 * Gson model that unwraps a single promotion from its answer.
 */
package ru.dortalia.api.response;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dortalia.data.Promotion;

public class PromotionResponseBody {
    @Expose
    @SerializedName("promotion")
    private Promotion promotion;

    /**
     * Null when the promotion key is absent.
     */
    @Nullable
    public Promotion getPromotion() {
        return promotion;
    }
}
