package ru.dortalia.core;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import ru.dortalia.App;
import ru.dortalia.data.TokenRepository;
import ru.dortalia.data.profile.Counters;
import ru.dortalia.event.main.CountersValueChanged;
import ru.dortalia.pref.PrefWrapper;
import ru.dortalia.util.TypefaceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PrefWrapperTest {

    private final CountersListener listener = new CountersListener();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
    }

    /** Logout clears only TokenRepository; PrefWrapper.getApiToken() must see the same store. */
    @Test
    public void tokenIsOneValueForBothReaders() {
        new TokenRepository().set("t-1");
        assertEquals("t-1", PrefWrapper.getInstance().getApiToken());
        assertEquals("t-1", App.getInstance().getApiToken());

        App.getInstance().getServiceContainer().getTokenRepository().set(null);
        assertNull(PrefWrapper.getInstance().getApiToken());
    }

    /** The server's counters JSON feeds the drawer badge, and storing it tells the drawer. */
    @Test
    public void storedCountersFeedTheBadge() {
        EventBus.getDefault().register(listener);
        Counters counters = new Gson().fromJson(
                "{\"posts_unread\": 2, \"chats_unread\": {\"5\": 1, \"9\": 3}}", Counters.class);

        PrefWrapper.getInstance().putCounters(counters);

        assertEquals(1, listener.received);
        assertEquals(2, PrefWrapper.getInstance().getCounterPostsUnread());
        assertEquals(4, PrefWrapper.getInstance().getUnreadChatsByPostCounter().getTotalUnreadChatsCount());
    }

    /** The startup task loads the three fonts; a missing asset would end it before DoFinish. */
    @Test
    public void robotoFontsLoadFromAssets() {
        assertNotNull(TypefaceHelper.getInstance().getMediumRobotoTypeface());
        assertNotNull(TypefaceHelper.getInstance().getRegularRobotoTypeface());
        assertNotNull(TypefaceHelper.getInstance().getBoldRobotoTypeface());
    }

    public static class CountersListener {
        int received;

        public void onEventMainThread(CountersValueChanged event) {
            received++;
        }
    }
}
