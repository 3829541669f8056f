/*
 * Stand-in for VKServiceActivity of the VK Android SDK 1.x, where the SDK shows VK's sign-in page.
 * There is no VK account here: it signs in the stand-in's one account at once and returns its
 * access token (one per process, so repeated sign-ins reach the same account; no email).
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class VKServiceActivity extends Activity {
    static final int REQUEST_CODE_LOGIN = 282;
    static final String EXTRA_ACCESS_TOKEN = "vk_access_token";

    private static final String ACCESS_TOKEN = "vk-" + UUID.randomUUID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCESS_TOKEN, ACCESS_TOKEN));
        finish();
    }
}
