/*
 * Gson model that unwraps the user object of a profile answer.
 */
package ru.dortalia.api.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dortalia.data.profile.User;

/**
 * {"user": {...}} of the profile service.
 */
public class UserResponseBody {

    @Expose
    @SerializedName("user")
    private User user;

    /**
     * Null when the answer has no user key.
     */
    public User getUser() {
        return user;
    }
}
