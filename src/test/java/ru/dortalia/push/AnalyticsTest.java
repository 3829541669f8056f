package ru.dortalia.push;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.dortalia.App;
import ru.dortalia.TestSupport;
import ru.dortalia.activity.MainActivity;
import ru.dortalia.event.main.MenuSelected;
import ru.dortalia.data.profile.User;
import ru.dortalia.event.main.LogoutEvent;
import ru.dortalia.event.profile.ProfileUpdated;
import ru.dortalia.interfaces.IAnalytics;
import ru.dortalia.util.analytics.StackAnalytics;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16: the app's StackAnalytics (Firebase first, as App builds it) hands each event and the
 * user id that App sets on ProfileUpdated and clears on LogoutEvent to every member, and the real
 * Firebase Analytics receives a screen's event with its parameters.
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

    /**
     * Firebase's own connector hands back each event that Firebase logged. The app holds its
     * normal permissions, as a device grants them at install; Firebase checks them again a
     * second after its start. Firebase's handling of screen_view (its _vs) leaves the Bundle that
     * the members after it get as it was.
     */
    @Test
    public void aScreenEventReachesFirebaseWithItsParameters() throws Exception {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        List<Bundle> events = new CopyOnWriteArrayList<>();
        FirebaseApp.getInstance().get(AnalyticsConnector.class)
                .registerAnalyticsConnectorListener("clx", (id, event) -> events.add(event));
        TestSupport.resetServer();
        TestSupport.signIn();
        TestSupport.loadHandshake();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Bundle> handed = new ArrayList<>();
        ((StackAnalytics) App.getInstance().getServiceContainer().getAnalytics()).add(new IAnalytics() {
            @Override
            public void setUserId(String userId) {
            }

            @Override
            public void logEvent(String name, Bundle params) {
                handed.add(params);
            }
        });

        new MenuSelected(90).post();
        TestSupport.await(() -> logged(events, "_vs", "_sn") != null && logged(events, "screen_view_info", "screen_name") != null);
        assertEquals("InfoFragment", logged(events, "screen_view_info", "screen_name").getString("screen_class"));
        assertEquals("Handbook Screen", handed.get(0).getString("screen_name"));
        assertEquals("InfoFragment", handed.get(0).getString("screen_class"));
    }

    /** The parameters of the info screen's event that Firebase logged under the name, or null. */
    private static Bundle logged(List<Bundle> events, String name, String screenKey) {
        for (Bundle event : events) {
            if (name.equals(event.getString("name"))
                    && "Handbook Screen".equals(event.getBundle("params").getString(screenKey))) {
                return event.getBundle("params");
            }
        }
        return null;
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
