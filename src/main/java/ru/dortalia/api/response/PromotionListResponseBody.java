/*
 * Gson model of a promotions list answer, sharing the IterableResponseBody base with the other
 * list bodies.
 */
package ru.dortalia.api.response;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dortalia.data.Promotion;

public class PromotionListResponseBody extends IterableResponseBody {
    @Expose
    @SerializedName("promotions")
    private List<Promotion> promotions;

    /**
     * Null when the JSON carries no promotions array.
     */
    @Nullable
    public List<Promotion> getPromotions() {
        return promotions;
    }
}
