package ru.dortalia.api.response;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of an error answer: {"errors": [{"key": "<field or null>", "value": "<message>"}]}.
 */
public class ErrorResponseBody {

    @Expose
    @SerializedName("errors")
    private List<Error> errors;

    public boolean hasNoErrors() {
        return errors == null || errors.isEmpty();
    }

    /**
     * Null exactly when hasNoErrors() is true.
     */
    @Nullable
    public Error getFirstError() {
        return hasNoErrors() ? null : errors.get(0);
    }

    public static class Error {

        @Expose
        @SerializedName("key")
        private String key;

        @Expose
        @SerializedName("value")
        private String message;

        /**
         * The field the error is about, null for the whole request.
         */
        public String getKey() {
            return key;
        }

        public String getMessage() {
            return message;
        }
    }
}
