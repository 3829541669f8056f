package ru.dortalia.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Legacy body of the login, register, VK and Facebook sign-in answers: {"api_token": "..."}.
 */
public class TokenResponse {

    @Expose
    @SerializedName("api_token")
    private String apiToken;

    public String getApiToken() {
        return apiToken;
    }
}
