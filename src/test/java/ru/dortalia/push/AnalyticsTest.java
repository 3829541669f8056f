package ru.dortalia.push;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.dortalia.App;
import ru.dortalia.interfaces.IAnalytics;
import ru.dortalia.util.analytics.FirebaseAnalytics;
import ru.dortalia.util.analytics.FlurryAnalytics;
import ru.dortalia.util.analytics.StackAnalytics;
import ru.dortalia.util.analytics.YandexAppMetricaAnalytics;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/**
 * Job 16: StackAnalytics hands each event and user id to every analytics added; the three real
 * wrappers take them on the way (keys of the right form, as when the key resources are set).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventAndUserIdReachEveryMember() {
        App app = App.getInstance();
        List<String> first = new ArrayList<>();
        List<String> last = new ArrayList<>();
        StackAnalytics analytics = new StackAnalytics();
        analytics.add(recorder(first));
        analytics.add(new FirebaseAnalytics(com.google.firebase.analytics.FirebaseAnalytics.getInstance(app)));
        analytics.add(new YandexAppMetricaAnalytics(app, "3f1c0e2a-1b2c-4d5e-8f90-123456789abc"));
        analytics.add(new FlurryAnalytics(app, "ABCDEFGHJKLMNPQRSTUV"));
        analytics.add(recorder(last));

        Bundle params = new Bundle();
        params.putString("screen_name", "Handbook Screen");
        analytics.logEvent("screen_view_info", params);
        analytics.setUserId("1");
        analytics.setUserId(null);

        List<String> expected = asList("screen_view_info Handbook Screen", "user 1", "user null");
        assertEquals(expected, first);
        assertEquals(expected, last);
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
