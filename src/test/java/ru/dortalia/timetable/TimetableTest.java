/*
 * Checks the MainActivity timetable for group 101: the current week's title, toolbar and rows,
 * loading and storing the next week, the placeholder for a user without a group, and removal of
 * old stored weeks by TimetableRepository. Tests reach the screen through open(), which keeps the
 * activity in a field that title() and the button lookups read, so open() must run before those
 * helpers are used. Week titles and storage keys are derived from the Monday of the current week,
 * formatted in Russian. setUp signs in and loads the handshake after TestSupport.resetServer
 * before each test.
 */
package ru.dortalia.timetable;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.TestSupport;
import ru.dortalia.activity.MainActivity;
import ru.dortalia.adapter.TimetableAdapter;
import ru.dortalia.data.KeyValueStorage;
import ru.dortalia.data.profile.User;
import ru.dortalia.data.timetable.Timetable;
import ru.dortalia.data.timetable.TimetableRepository;
import ru.dortalia.data.timetable.Weeks;
import ru.dortalia.event.main.MenuSelected;
import ru.dortalia.pref.PrefWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 11: the timetable of the signed-in user's group (101) from the API stand-in's schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
    /**
     * Day number and Russian month name; for example, 5 May formats as "5 мая".
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d MMMM", new Locale("ru", "RU"));
    /**
     * Monday of the current ISO week: on a Sunday this moves six days back, and on a Monday it
     * stays put.
     */
    private final LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
    /**
     * Set by open() or directly by a test; title() reads it, so it is null until one of those
     * runs.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetServer();
        TestSupport.signIn();
        TestSupport.loadHandshake();
    }

    @Test
    public void currentWeekShowsForTheUsersGroup() {
        RecyclerView list = open();
        // The week line must be the range followed by a bracketed parity, either чётная or
        // нечётная; title() doubles as the failure message.
        assertTrue(title(), title().matches(week(monday) + " \\((не)?чётная\\)"));
        // The toolbar title carries the group name and may arrive after the list, so it is awaited
        // instead of being asserted at once.
        TestSupport.await(() -> "Расписание ПИ-101".equals(String.valueOf(
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle())));

        // Monday's two classes share a day header; Tuesday's class starts the next one.
        TimetableAdapter adapter = (TimetableAdapter) list.getAdapter();
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertNotEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
        // The header and row holders are created and bound directly through the adapter, so their
        // text can be read whatever the list has laid out.
        RecyclerView.ViewHolder header = adapter.onCreateHeaderViewHolder(list);
        adapter.onBindHeaderViewHolder(header, 0);
        assertEquals("Понедельник, " + monday.format(DAY), ((TextView) header.itemView).getText().toString());

        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        // Start and end times are joined by a spaced en dash, and the details line joins kind,
        // room and lecturer with middle dots.
        assertEquals("09:00 – 10:30", text(row, R.id.item_timetable_clazz_time));
        assertEquals("Математический анализ", text(row, R.id.item_timetable_clazz_subject));
        assertEquals("Лекция · ауд. 201 · Петров Пётр Петрович", text(row, R.id.item_timetable_clazz_details));
    }

    @Test
    public void nextWeekLoadsAndIsCached() {
        RecyclerView list = open();
        String current = title();
        activity.findViewById(R.id.fragment_timetable_button_week_next).performClick();
        LocalDate next = monday.plusWeeks(1);
        TestSupport.await(() -> title().startsWith(week(next)));
        // The key is "timetable-101-" followed by the next Monday's ISO date as produced by
        // LocalDate.toString().
        assertNotNull(storage().get("timetable-101-" + next, Timetable.class));

        // Without the server both weeks still come, from the cache, by swipes this time.
        TestSupport.stopServer();
        // A drag from x 100 to 400 goes back to the current week; 400 to 100 goes forward to the
        // next week again.
        swipe(list, 100, 400);
        TestSupport.await(() -> title().equals(current));
        swipe(list, 400, 100);
        TestSupport.await(() -> title().startsWith(week(next)));
    }

    @Test
    public void noGroupShowsThePlaceholder() {
        // The profile is round-tripped through a Gson tree so that only group_id changes to 0,
        // which this test treats as having no group.
        JsonObject user = new Gson().toJsonTree(PrefWrapper.getInstance().getProfile()).getAsJsonObject();
        user.addProperty("group_id", 0);
        PrefWrapper.getInstance().putProfile(new Gson().fromJson(user, User.class));
        // Built without open(), because that helper waits for a list this user is not expected to
        // get.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The group-less user starts on the profile and picks the timetable in the menu.
        new MenuSelected(60).post();
        TestSupport.await(() -> activity.findViewById(R.id.fragment_timetable_placeholder) != null);
        TextView placeholder = activity.findViewById(R.id.fragment_timetable_placeholder);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals(activity.getString(R.string.set_education_group), placeholder.getText().toString());
    }

    @Test
    public void weeksThreeOrMoreBackArePruned() {
        KeyValueStorage storage = storage();
        // Relative to monday, these keys are two weeks back, three back for group 101, three back
        // for group 102, and ten back. Only the first must survive, which puts the cut-off between
        // two and three weeks and applies it to every group.
        String[] keys = {"timetable-101-" + monday.minusWeeks(2), "timetable-101-" + monday.minusWeeks(3),
                "timetable-102-" + monday.minusWeeks(3), "timetable-101-" + monday.minusWeeks(10)};
        for (String key : keys) {
            storage.set(key, new Timetable(101, new Date(), new Weeks(), new ArrayList<>()));
        }
        // As App builds it on every start; pruning needs no service.
        new TimetableRepository(null, storage, App.getInstance().getServiceContainer().getNow());
        // The three older keys are awaited rather than checked at once, since their removal is not
        // asserted to finish before the constructor returns.
        TestSupport.await(() -> storage.get(keys[1], Timetable.class) == null
                && storage.get(keys[2], Timetable.class) == null && storage.get(keys[3], Timetable.class) == null);
        // Checked after the wait, so the two-week-old entry outlived the same pass that removed
        // the others.
        assertNotNull(storage.get(keys[0], Timetable.class));
    }

    /**
     * Builds MainActivity with no extras, which for this user is expected to show the timetable.
     * It waits for the page list and then for at least one row before returning the list.
     */
    private RecyclerView open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> activity.findViewById(R.id.fragment_timetable_page_list) != null);
        RecyclerView list = activity.findViewById(R.id.fragment_timetable_page_list);
        TestSupport.await(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.fragment_timetable_current_week)).getText().toString();
    }

    /**
     * Range from a Monday through the following Sunday; for example, Monday 5 May gives "5 мая —
     * 11 мая".
     */
    private static String week(LocalDate monday) {
        return monday.format(DAY) + " — " + monday.plusDays(6).format(DAY);
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static KeyValueStorage storage() {
        return App.getInstance().getServiceContainer().getKeyValueStorage();
    }

    /** A horizontal drag across the list, from x to x. */
    private static void swipe(View view, float fromX, float toX) {
        // All three events share one down time and are stamped 0, 50 and 100 ms after it at a
        // fixed y of 200, so the list treats them as a single gesture.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, 200, 0));
    }
}
