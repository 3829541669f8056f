/*
 * Exercises the vacancy list, opened as menu item 80 in MainActivity, and the vacancy screen in
 * Fragmentable, reached either by tapping a list row or by App.showVacancy with an id. The list
 * test scrolls to the last loaded row to bring in a second page, then opens row 14. The id tests
 * read the screen once it has content: one for a known vacancy, and one for an id whose error text
 * is found by walking the window's view tree. setUp calls TestSupport.resetServer and signIn
 * before every test.
 */
package ru.dortalia.sections;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.TestSupport;
import ru.dortalia.activity.Fragmentable;
import ru.dortalia.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13: the paged vacancy list in the main screen and VacancyFragment in Fragmentable, from a
 * row's JSON and by id. The stand-in serves 15 vacancies, 10 a page.
 */
@RunWith(RobolectricTestRunner.class)
public class VacanciesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetServer();
        TestSupport.signIn();
    }

    @Test
    public void listPagesOnAtItsEndAndARowOpensItsVacancy() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("INTENT_ARG_MENU_ITEM_ID", 80);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = main.findViewById(R.id.list);
        // Ten rows means exactly one page has arrived; the null check covers the moment before the
        // adapter is attached.
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);

        // Index 9 is the last row of the first page, and reaching it should request the next one;
        // the count then going to 15 means the second page added the remaining five.
        list.scrollToPosition(9);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 15);
        // Row 14 has a view holder only once it is laid out, so it is awaited before the click.
        list.scrollToPosition(14);
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(14) != null);

        list.findViewHolderForAdapterPosition(14).itemView.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The assertions below run without waiting, so this screen is expected to show the vacancy
        // straight from that JSON.
        assertTrue(next.getBundleExtra("arguments").containsKey("json"));
        Fragmentable screen = Robolectric.buildActivity(Fragmentable.class, next).setup().get();
        assertEquals("Инженер-электрик", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("АО «Энергия»", ((TextView) screen.findViewById(R.id.company)).getText().toString());
    }

    @Test
    public void aVacancyOpensById() {
        // Only an id is passed here, so unlike the row path the title is awaited before the salary
        // is read.
        App.showVacancy(2);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Fragmentable screen = Robolectric.buildActivity(Fragmentable.class, next).setup().get();
        TextView title = screen.findViewById(R.id.title);
        TestSupport.await(() -> "Стажёр-аналитик".equals(title.getText().toString()));
        assertEquals("40 000 ₽", ((TextView) screen.findViewById(R.id.salary)).getText().toString());
    }

    @Test
    public void anUnknownIdShowsTheServersError() {
        App.showVacancy(999);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Fragmentable screen = Robolectric.buildActivity(Fragmentable.class, next).setup().get();
        // The error text is searched for anywhere in the decor view rather than under one view id.
        TestSupport.await(() -> shows(screen.getWindow().getDecorView(), "Вакансия не найдена"));
    }

    /**
     * Depth-first walk of the view tree that returns true as soon as any TextView's text equals
     * text exactly; a leaf that is not a TextView, or an empty group, gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
