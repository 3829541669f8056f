package ru.dortalia.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the legacy response bodies: the "errors" list an error answer carries.
 */
public class ResponseError implements Serializable {

    @Expose
    @SerializedName("errors")
    private List<KeyValueError> errors;

    /**
     * Never null; empty when the answer had no errors.
     */
    public List<KeyValueError> getErrors() {
        return errors == null ? new ArrayList<KeyValueError>() : errors;
    }

    /**
     * Adds an error about the whole request, such as the connection error of one that got no
     * answer.
     */
    public void addError(String value) {
        if (errors == null) {
            errors = new ArrayList<>();
        }
        errors.add(new KeyValueError(null, value));
    }
}
