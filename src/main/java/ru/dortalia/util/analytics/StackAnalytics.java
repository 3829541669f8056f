/*
 * A composite over a list of IAnalytics backends. setUserId and logEvent loop over the list, so a
 * backend added later misses the calls made before it was added.
 */
package ru.dortalia.util.analytics;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.dortalia.interfaces.IAnalytics;

/**
 * Hands every call to each analytics added, in the order they were added.
 */
public class StackAnalytics implements IAnalytics {

    private final List<IAnalytics> analytics = new ArrayList<>();

    /**
     * Duplicates are kept, so one backend added twice gets every call twice.
     */
    public void add(IAnalytics item) {
        analytics.add(item);
    }

    @Override
    public void setUserId(@Nullable String userId) {
        for (IAnalytics item : analytics) {
            item.setUserId(userId);
        }
    }

    @Override
    public void logEvent(String name, Bundle params) {
        for (IAnalytics item : analytics) {
            // The same Bundle goes to each backend in turn, and an exception from one skips the
            // backends after it.
            item.logEvent(name, params);
        }
    }
}
