package ru.dortalia.util.analytics;

import android.os.Bundle;

import androidx.annotation.Nullable;

import ru.dortalia.interfaces.IAnalytics;

/**
 * Firebase Analytics behind IAnalytics.
 */
public class FirebaseAnalytics implements IAnalytics {

    private final com.google.firebase.analytics.FirebaseAnalytics analytics;

    public FirebaseAnalytics(com.google.firebase.analytics.FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void setUserId(@Nullable String userId) {
        analytics.setUserId(userId);
    }

    /**
     * Firebase gets its own copy: its handling of "screen_view" removes parameters from the Bundle
     * on its worker thread, while callers log one Bundle more than once.
     */
    @Override
    public void logEvent(String name, Bundle params) {
        analytics.logEvent(name, new Bundle(params));
    }
}
