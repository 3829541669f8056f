package ru.dortalia.push;

import android.os.Bundle;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.dortalia.App;
import ru.dortalia.data.profile.User;
import ru.dortalia.event.main.LogoutEvent;
import ru.dortalia.event.profile.ProfileUpdated;
import ru.dortalia.interfaces.IAnalytics;
import ru.dortalia.util.analytics.StackAnalytics;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/**
 * Job 16: the app's StackAnalytics (Firebase first, as App builds it) hands each event and the
 * user id that App sets on ProfileUpdated and clears on LogoutEvent to every member.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventAndUserIdReachEveryMember() {
        App app = App.getInstance();
        StackAnalytics analytics = (StackAnalytics) app.getServiceContainer().getAnalytics();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        analytics.add(recorder(first));
        analytics.add(recorder(second));

        // App's own handlers, called as the bus calls them (the bus also holds earlier tests' apps).
        app.onEventMainThread(new ProfileUpdated(new Gson().fromJson("{\"id\": 7}", User.class)));
        app.onEventMainThread(new LogoutEvent());
        Bundle params = new Bundle();
        params.putString("screen_name", "Handbook Screen");
        analytics.logEvent("screen_view_info", params);

        List<String> expected = asList("user 7", "user null", "screen_view_info Handbook Screen");
        assertEquals(expected, first);
        assertEquals(expected, second);
    }

    private static IAnalytics recorder(List<String> calls) {
        return new IAnalytics() {
            @Override
            public void setUserId(String userId) {
                calls.add("user " + userId);
            }

            @Override
            public void logEvent(String name, Bundle params) {
                calls.add(name + " " + params.getString("screen_name"));
            }
        };
    }
}
