package ru.dortalia.data;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stores objects as JSON in SharedPreferences. Only fields marked with Expose are written and
 * read.
 */
public class KeyValueStorage {

    private final SharedPreferences preferences;
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public KeyValueStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * @return the stored value, or null when the key is absent
     */
    public <T> T get(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    public void set(String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * Returns the entries whose whole key matches the pattern, where '*' stands for any run of
     * characters, e.g. "timetable-*-2024-01-01". The values are the stored JSON strings.
     */
    public Map<String, ?> getAll(String keyPattern) {
        String[] parts = keyPattern.split("\\*", -1);
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(parts[i]));
        }
        Pattern pattern = Pattern.compile(regex.toString());

        Map<String, Object> found = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (pattern.matcher(entry.getKey()).matches()) {
                found.put(entry.getKey(), entry.getValue());
            }
        }
        return found;
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
