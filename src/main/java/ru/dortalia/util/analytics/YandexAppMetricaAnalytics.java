/*
 * Maps IAnalytics onto AppMetrica's static calls. setUserId sets the user profile id, and logEvent
 * copies the Bundle into an attribute map that goes with the event name.
 */
package ru.dortalia.util.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.HashMap;
import java.util.Map;

import ru.dortalia.interfaces.IAnalytics;

/**
 * Yandex AppMetrica behind IAnalytics; activated with the api key when created.
 */
public class YandexAppMetricaAnalytics implements IAnalytics {

    public YandexAppMetricaAnalytics(Context context, String apiKey) {
        YandexMetrica.activate(context, YandexMetricaConfig.newConfigBuilder(apiKey).build());
    }

    @Override
    public void setUserId(@Nullable String userId) {
        YandexMetrica.setUserProfileID(userId);
    }

    /**
     * The bundle's entries go as the event's attributes.
     */
    @Override
    public void logEvent(String name, Bundle params) {
        // A new map per call leaves the caller's Bundle untouched, and values keep their types
        // instead of being turned into text.
        Map<String, Object> attributes = new HashMap<>();
        // An empty Bundle gives an empty map, so the event is reported with no attributes.
        for (String key : params.keySet()) {
            attributes.put(key, params.get(key));
        }
        YandexMetrica.reportEvent(name, attributes);
    }
}
