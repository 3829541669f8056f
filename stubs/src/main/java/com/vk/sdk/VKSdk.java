/*
 * Stand-in for VKSdk of the VK Android SDK 1.x (com.vk.sdk), a sign-in service no registry serves
 * here: only the calls the app makes. login opens the stand-in's VKServiceActivity for a result,
 * as the SDK opens its own, and onActivityResult hands the access token it returns to the callback.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk {
    /**
     * Nothing to set up: the stand-in talks to no VK server.
     */
    public static void customInitialize(Context context, int appId, String apiVersion) {
    }

    public static void login(Activity activity, String... scope) {
        activity.startActivityForResult(new Intent(activity, VKServiceActivity.class),
                VKServiceActivity.REQUEST_CODE_LOGIN);
    }

    /**
     * False for a result that is not VK's sign-in; a cancelled sign-in reaches onError.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data,
                                           VKCallback<VKAccessToken> callback) {
        if (requestCode != VKServiceActivity.REQUEST_CODE_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            VKAccessToken token = new VKAccessToken();
            token.accessToken = data.getStringExtra(VKServiceActivity.EXTRA_ACCESS_TOKEN);
            callback.onResult(token);
        } else {
            callback.onError(new VKError(VKError.VK_CANCELED));
        }
        return true;
    }
}
