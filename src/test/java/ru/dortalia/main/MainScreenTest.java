/*
 * Covers MainActivity's drawer menu, its web pages, which screen it opens at startup, and how the
 * back key steps back, with a user signed in and the handshake loaded before each test. start
 * builds the activity and fills the activity, drawer and menu fields that the helpers share, so it
 * must run first in any test that uses them. Menu rows are found by the IMenuListData id in each
 * row's tag: ids below 1000 are fixed screens, and link i from Env sits at 1000 + 100 * i.
 * Robolectric draws no frames, so helpers poll for fragments, loaded urls and the drawer's slide
 * instead of assuming them.
 */
package ru.dortalia.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.dortalia.App;
import ru.dortalia.Env;
import ru.dortalia.R;
import ru.dortalia.TestSupport;
import ru.dortalia.activity.MainActivity;
import ru.dortalia.data.handshake.Link;
import ru.dortalia.data.profile.Counters;
import ru.dortalia.data.profile.User;
import ru.dortalia.event.main.MenuSelected;
import ru.dortalia.fragments.HelpFragment;
import ru.dortalia.fragments.InfoFragment;
import ru.dortalia.fragments.LecturerListFragment;
import ru.dortalia.fragments.PostListFragment;
import ru.dortalia.fragments.ProfileFragment;
import ru.dortalia.fragments.PromotionListTabFragment;
import ru.dortalia.fragments.TimetableFragment;
import ru.dortalia.fragments.VacancyListFragment;
import ru.dortalia.interfaces.IMenuListData;
import ru.dortalia.pref.PrefWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3 and 4: the drawer menu, the info, link and help pages, startup routing and the back key,
 * signed in against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set by start and read by the helpers below, so they hold this test's views only after start
     * has run.
     */
    private MainActivity activity;
    private DrawerLayout drawer;
    private RecyclerView menu;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetServer();
        TestSupport.signIn();
        // The tests read the info url and the links from Env after this call.
        TestSupport.loadHandshake();
    }

    @Test
    public void eachMenuItemShowsItsScreenAndClosesTheDrawer() {
        // 2 unread posts plus chats with 1 and 2 unread give the posts row's badge 2 + 3 = 5.
        PrefWrapper.getInstance().putCounters(new Gson().fromJson(
                "{\"posts_unread\": 2, \"chats_unread\": {\"7\": 1, \"8\": 2}}", Counters.class));
        start(null);
        // Each id is removed once its row has been clicked, so a leftover entry marks a screen
        // missing from the menu, and a menu id absent from the map fails on a null screen.
        Map<Integer, Class<?>> screens = new HashMap<>();
        screens.put(0, ProfileFragment.class);
        screens.put(50, PostListFragment.class);
        screens.put(60, TimetableFragment.class);
        screens.put(65, LecturerListFragment.class);
        screens.put(70, PromotionListTabFragment.class);
        screens.put(80, VacancyListFragment.class);
        screens.put(90, InfoFragment.class);

        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            IMenuListData item = (IMenuListData) row(i).getTag();
            TextView badge = row(i).findViewById(R.id.item_main_menu_counter);
            // Only the posts row shows a badge; every other row's counter must be hidden.
            assertEquals(item.getId() == 50, badge.getVisibility() == View.VISIBLE);
            if (item.getId() == 50) {
                assertEquals("5", badge.getText().toString());
            }
            // Link rows, with ids from 1000, open pages or other apps and are covered by the next
            // test.
            if (item.getId() >= 1000) {
                continue;
            }
            // Opened without animation, so the click lands on a fully open drawer whose closing
            // can then be waited on.
            drawer.openDrawer(GravityCompat.START, false);
            row(i).performClick();
            Class<?> screen = screens.remove(item.getId());
            TestSupport.await(() -> screen.isInstance(shown()));
            awaitDrawerClosed();
            // The clicked row stays marked as selected.
            assertTrue(row(i).isSelected());
        }
        assertTrue("not in the menu: " + screens, screens.isEmpty());

        // The help entry is a separate view outside the menu list.
        activity.findViewById(R.id.menu_help_group_view).performClick();
        TestSupport.await(() -> shown() instanceof HelpFragment);
    }

    @Test
    public void infoLinksAndHelpOpenTheirPages() throws Exception {
        start(null);
        String infoUrl = Env.getInstance().getInfoUrl();
        select(90);
        // awaitLoaded checks that the web view was told to load the url, and assertPageServed
        // checks that the server actually answers it with 200.
        awaitLoaded(infoUrl);
        assertPageServed(infoUrl);

        List<Link> links = Env.getInstance().getLinks();
        for (int i = 0; i < links.size(); i++) {
            Link link = links.get(i);
            // Link i sits at menu id 1000 + 100 * i, so the link at index 2 is id 1200.
            select(1000 + 100 * i);
            if (link.getOpenIn().equals(Link.OPEN_IN_WEB_VIEW)) {
                awaitLoaded(link.getUrl());
                assertPageServed(link.getUrl());
            } else {
                // A link not shown in the web view leaves the app as a view intent carrying the
                // link's url.
                Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(link.getUrl(), intent.getDataString());
                // A Custom Tab is a view intent that names its (here absent) tab session.
                assertEquals(link.getOpenIn().equals(Link.OPEN_IN_IN_APP_WEB_BROWSER),
                        intent.hasExtra("android.support.customtabs.extra.SESSION"));
            }
        }

        activity.findViewById(R.id.menu_help_group_view).performClick();
        awaitLoaded(activity.getString(R.string.help_url));
        assertTrue(shown() instanceof HelpFragment);
        assertPageServed(activity.getString(R.string.help_url));
    }

    @Test
    public void unverifiedEmailOpensProfileWithTheAlert() {
        storeProfile("email_verified_at", 0);
        start(null);
        TestSupport.await(() -> shown() instanceof ProfileFragment && alert() != null);
        assertEquals(activity.getString(R.string.email_verification_is_required), alert().getText().toString());
    }

    @Test
    public void emptyGroupOpensProfile() {
        storeProfile("group_id", 0);
        start(null);
        TestSupport.await(() -> shown() instanceof ProfileFragment);
        assertNull(alert());
    }

    @Test
    public void otherwiseTheIntentsItemOrTheDefaultOpens() {
        // An extra naming item 80 overrides the default screen.
        start(new Intent(App.getInstance(), MainActivity.class).putExtra("INTENT_ARG_MENU_ITEM_ID", 80));
        TestSupport.await(() -> shown() instanceof VacancyListFragment);
        // Without the extra the default item opens.
        start(null);
        // menu_item_default is "timetable".
        TestSupport.await(() -> shown() instanceof TimetableFragment);
    }

    @Test
    public void backGoesToThePageThenTheDrawerThenTheDefaultItemThenLeaves() {
        start(null);
        select(90);
        WebView web = awaitLoaded(Env.getInstance().getInfoUrl());
        // A link followed inside the page (Robolectric's web view keeps the history it is given).
        shadowOf(web).pushEntryToHistory(Env.getInstance().getInfoUrl());
        // With the info url pushed just before it, this second entry lets back step once within
        // the page, to the info url.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:8765/pages/library");
        drawer.openDrawer(GravityCompat.START, false);

        // The first back moves within the page's history and leaves the drawer open, so the web
        // view's history is handled before the drawer.
        back();
        assertEquals(Env.getInstance().getInfoUrl(), web.getUrl());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The second back closes the drawer and keeps the info screen.
        back();
        awaitDrawerClosed();
        assertTrue(shown() instanceof InfoFragment);
        // Back on a screen other than the default switches to the default instead of leaving.
        back();
        TestSupport.await(() -> shown() instanceof TimetableFragment);
        assertFalse(activity.isFinishing());
        // Only back on the default screen finishes the activity.
        back();
        assertTrue(activity.isFinishing());
    }

    /** An item chosen after the screen saved its state, e.g. while the app is in the background. */
    @Test
    public void anItemChosenInTheBackgroundShowsOnReturn() {
        // Built here rather than with start, because the test needs the controller to drive the
        // lifecycle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TestSupport.await(() -> shown() instanceof TimetableFragment);
        // Once state is saved and the activity stopped, fragment changes can no longer be
        // committed; the item posted then must still show after restart and resume.
        controller.pause().saveInstanceState(new Bundle()).stop();
        new MenuSelected(65).post();
        controller.restart().resume();
        TestSupport.await(() -> shown() instanceof LecturerListFragment);
    }

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        drawer = activity.findViewById(R.id.drawer_layout);
        menu = activity.findViewById(R.id.listView_mainmenu);
        TestSupport.await(() -> shown() != null);
        // Drains the intents started while the activity came up, so later getNextStartedActivity
        // checks see only what a test step started.
        while (shadowOf(App.getInstance()).getNextStartedActivity() != null) {
            // only what the steps start is looked at
        }
    }

    /** Robolectric draws no frames: the drawer's slide, stepped on each draw on a device, is stepped here. */
    private void awaitDrawerClosed() {
        TestSupport.await(() -> {
            // computeScroll moves the drawer's slide on by one step each poll.
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    private Fragment shown() {
        // The fragment now in the main container, or null before the first one is added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_main);
    }

    /** The row at this position, scrolled into view. */
    private View row(int position) {
        // RecyclerView binds only rows near the visible range, so the row is scrolled to and
        // polled for before its view is used.
        menu.scrollToPosition(position);
        TestSupport.await(() -> menu.findViewHolderForAdapterPosition(position) != null);
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the menu row of this id. */
    private void select(int id) {
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            // Scans the rows in order, each scrolled into view by row(i), and throws when no row
            // carries the id.
            if (((IMenuListData) row(i).getTag()).getId() == id) {
                row(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + id);
    }

    /** Waits until the web view screen shows this url. */
    private WebView awaitLoaded(String url) {
        // getLastLoadedUrl is the last url the web view was asked to load, so the wait ends once
        // the load is requested, not when the page has drawn.
        TestSupport.await(() -> shown() instanceof InfoFragment && shown().getView() != null
                && url.equals(shadowOf((WebView) shown().getView().findViewById(R.id.fragment_help_web_view))
                .getLastLoadedUrl()));
        return shown().getView().findViewById(R.id.fragment_help_web_view);
    }

    private void back() {
        // The key is sent as a down then up pair, and the main looper is idled so the fragment and
        // drawer changes it triggers have run before the test checks them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Replaces one field of the stored profile. */
    private static void storeProfile(String field, long value) {
        Gson gson = new Gson();
        // The profile is round-tripped through a JSON tree so one field can be set by its JSON
        // name, such as email_verified_at or group_id set to 0, with no setter on User.
        JsonObject json = gson.toJsonTree(PrefWrapper.getInstance().getProfile()).getAsJsonObject();
        json.addProperty(field, value);
        PrefWrapper.getInstance().putProfile(gson.fromJson(json, User.class));
    }

    private static void assertPageServed(String url) throws Exception {
        // Fails unless the server answers with 200; the body is not read.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        assertEquals(200, c.getResponseCode());
    }

    private TextView alert() {
        // Searched across the whole window because the Snackbar need not sit inside the fragment's
        // views; null while no Snackbar is shown.
        return activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
    }
}
