/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), a map renderer that no registry serves: only
 * the members the app calls. The stand-in map draws nothing; it keeps the camera and the marks
 * so that they can be seen.
 */
package com.yandex.mapkit;

import android.content.Context;

public final class MapKitFactory {
    private static String apiKey;
    private static MapKit instance;

    private MapKitFactory() {
    }

    /** App sets it on every start, before any map is shown. */
    public static void setApiKey(String key) {
        apiKey = key;
    }

    /** To be called before a map view is made. */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new MapKit() {
                @Override
                public void onStart() {
                }

                @Override
                public void onStop() {
                }
            };
        }
    }

    public static MapKit getInstance() {
        return instance;
    }
}
