package ru.dortalia.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ru.dortalia.App;
import ru.dortalia.data.post.PostsResponse;
import ru.dortalia.data.profile.Counters;
import ru.dortalia.data.profile.User;
import ru.dortalia.data.profile.counter.UnreadChatsByPostCounter;
import ru.dortalia.event.main.CountersValueChanged;

/**
 * Keeps the signed-in user's profile, the unread counters and the cached first page of posts in
 * SharedPreferences, as JSON of their Expose fields. The preferences are always those of
 * App.getInstance(), so it also works before init.
 */
public class PrefWrapper {

    private static final String PREFERENCES_NAME = "pref_wrapper";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_COUNTERS = "counters";
    private static final String KEY_CACHE_POSTS_LIST = "cache_posts_list";

    private static final PrefWrapper sInstance = new PrefWrapper();

    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private PrefWrapper() {
    }

    public static PrefWrapper getInstance() {
        return sInstance;
    }

    /**
     * Loads the preferences file, on the calling (worker) thread, so later reads on the UI thread
     * do not wait for the disk. The stored values are not keyed by the device's user id.
     */
    public void init(Context context, String userId) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getAll();
    }

    public User getProfile() {
        return read(KEY_PROFILE, User.class);
    }

    /**
     * Null removes the stored profile.
     */
    public void putProfile(User profile) {
        write(KEY_PROFILE, profile);
    }

    /**
     * The unread counters belong to the profile and go with it.
     */
    public void clearProfile() {
        getPreferences().edit().remove(KEY_PROFILE).remove(KEY_COUNTERS).apply();
    }

    /**
     * Stores the counters and posts CountersValueChanged, so the unread badges are redrawn.
     */
    public void putCounters(Counters counters) {
        write(KEY_COUNTERS, counters);
        new CountersValueChanged().post();
    }

    public int getCounterPostsUnread() {
        Counters counters = read(KEY_COUNTERS, Counters.class);
        return counters != null ? counters.getPostsUnread() : 0;
    }

    public UnreadChatsByPostCounter getUnreadChatsByPostCounter() {
        Counters counters = read(KEY_COUNTERS, Counters.class);
        return new UnreadChatsByPostCounter(counters != null ? counters.getChatsUnread() : null);
    }

    public PostsResponse getCachePostsList() {
        return read(KEY_CACHE_POSTS_LIST, PostsResponse.class);
    }

    public void putCachePostsList(PostsResponse postsResponse) {
        write(KEY_CACHE_POSTS_LIST, postsResponse);
    }

    public void clearCachePostsList() {
        getPreferences().edit().remove(KEY_CACHE_POSTS_LIST).apply();
    }

    /**
     * The token lives in TokenRepository's store; this reads the same value.
     */
    public String getApiToken() {
        return App.getInstance().getServiceContainer().getTokenRepository().get();
    }

    private <T> T read(String key, Class<T> type) {
        String json = getPreferences().getString(key, null);
        return json != null ? gson.fromJson(json, type) : null;
    }

    private void write(String key, Object value) {
        getPreferences().edit().putString(key, value != null ? gson.toJson(value) : null).apply();
    }

    private SharedPreferences getPreferences() {
        return App.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
