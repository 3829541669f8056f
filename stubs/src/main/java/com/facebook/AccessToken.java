/*
 * Stand-in for AccessToken of the Facebook Android SDK: the token text the app sends on.
 */
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
