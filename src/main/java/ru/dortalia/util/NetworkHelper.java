package ru.dortalia.util;

import android.content.Context;
import android.provider.Settings;

public class NetworkHelper {

    private NetworkHelper() {
    }

    /**
     * The device's id (Settings.Secure.ANDROID_ID), which identifies this install to the services.
     */
    public static String getUserId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
