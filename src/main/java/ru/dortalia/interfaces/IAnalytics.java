package ru.dortalia.interfaces;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * An analytics service: screen and other events, and the signed-in user's id (null clears it).
 */
public interface IAnalytics {

    void setUserId(@Nullable String userId);

    void logEvent(String name, Bundle params);
}
