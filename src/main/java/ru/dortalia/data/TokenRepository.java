package ru.dortalia.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.dortalia.App;
import ru.dortalia.util.TextHelper;

/**
 * Holds the API token in the app's default shared preferences, the one store of it:
 * PrefWrapper.getApiToken() reads it through this class. The preferences are looked up on each
 * call, since an instance is created before App.getInstance() is set.
 */
public class TokenRepository {

    private static final String KEY_API_TOKEN = "api_token";

    public String get() {
        return getPreferences().getString(KEY_API_TOKEN, null);
    }

    /**
     * Null removes the token.
     */
    public void set(String token) {
        getPreferences().edit().putString(KEY_API_TOKEN, token).apply();
    }

    public boolean isNotEmpty() {
        return TextHelper.isNotEmpty(get());
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }
}
