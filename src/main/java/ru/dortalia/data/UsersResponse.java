/*
 * Gson users answer; when "users" is absent, getUsers returns a new empty list each call, and
 * errors come from ResponseError.
 */
package ru.dortalia.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.dortalia.data.profile.User;

/**
 * Legacy body of the users list (IApiService.getUsers).
 */
public class UsersResponse extends ResponseError {

    @Expose
    @SerializedName("users")
    private List<User> users;

    public List<User> getUsers() {
        return users == null ? new ArrayList<User>() : users;
    }
}
