package ru.dortalia.util.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import ru.dortalia.interfaces.IAnalytics;

/**
 * Flurry behind IAnalytics; the agent is built with the api key when created.
 */
public class FlurryAnalytics implements IAnalytics {

    public FlurryAnalytics(Context context, String apiKey) {
        new FlurryAgent.Builder().build(context, apiKey);
    }

    @Override
    public void setUserId(@Nullable String userId) {
        FlurryAgent.setUserId(userId);
    }

    /**
     * Flurry takes text parameters, so each value of the bundle goes as its text.
     */
    @Override
    public void logEvent(String name, Bundle params) {
        Map<String, String> parameters = new HashMap<>();
        for (String key : params.keySet()) {
            parameters.put(key, String.valueOf(params.get(key)));
        }
        FlurryAgent.logEvent(name, parameters);
    }
}
