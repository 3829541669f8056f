/*
 * Stand-in for LoginManager of the Facebook Android SDK (com.facebook.login), a sign-in service no
 * registry serves here: only the calls the app makes. There is no Facebook account here: a sign-in
 * succeeds at once with the stand-in's one account, whose access token lasts for the process (so
 * repeated sign-ins reach the same account), and goes straight to the registered callback.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static final String ACCESS_TOKEN = "fb-" + UUID.randomUUID();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        callback.onSuccess(new LoginResult(new AccessToken(ACCESS_TOKEN)));
    }

    /**
     * Nothing to end: the stand-in keeps no session between sign-ins.
     */
    public void logOut() {
    }
}
