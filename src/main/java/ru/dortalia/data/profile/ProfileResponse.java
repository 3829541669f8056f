package ru.dortalia.data.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dortalia.data.ResponseError;

/**
 * Legacy profile body: {"user": {...}, "counters": {...}}, or the "errors" of a failed request.
 */
public class ProfileResponse extends ResponseError {

    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("counters")
    private Counters counters;

    public User getUser() {
        return user;
    }

    public Counters getCounters() {
        return counters;
    }

    /**
     * True for a body that carries the user and no errors.
     */
    public boolean isSuccessful() {
        return user != null && getErrors().isEmpty();
    }
}
