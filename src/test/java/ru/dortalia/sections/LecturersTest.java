/*
 * Drives MainActivity, opened on menu item 65 through Robolectric, filters its list with a search
 * term, then follows the first match into a Fragmentable card and checks that tapping the email
 * row copies it to the clipboard. setUp calls TestSupport.resetServer and signIn before each test,
 * so the counts asserted here assume the same starting data on every run.
 */
package ru.dortalia.sections;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.dortalia.R;
import ru.dortalia.TestSupport;
import ru.dortalia.activity.Fragmentable;
import ru.dortalia.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: the lecturer list in the main screen, its search, and a lecturer's card in Fragmentable.
 */
@RunWith(RobolectricTestRunner.class)
public class LecturersTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetServer();
        TestSupport.signIn();
    }

    @Test
    public void searchNarrowsTheListAndTheCardCopiesAContact() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("INTENT_ARG_MENU_ITEM_ID", 65);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = main.findViewById(R.id.list);
        // The null check guards the count while no adapter is attached yet; five is the count
        // expected before any search.
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);

        // "информат" matches the chair of two lecturers.
        ((EditText) main.findViewById(R.id.search)).setText("информат");
        // Both the adapter count and the laid-out child count must reach 2, so that
        // findViewHolderForAdapterPosition(0) below gives a bound row rather than null.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Кузнецов Дмитрий Алексеевич", ((TextView) row.findViewById(R.id.name)).getText().toString());

        row.performClick();
        // Robolectric records the started Intent instead of launching it, and building
        // Fragmentable from that same Intent carries the row's extras into the card.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Fragmentable card = Robolectric.buildActivity(Fragmentable.class, next).setup().get();
        RecyclerView rows = card.findViewById(R.id.list);
        // Header, email and description: this lecturer has no phone.
        TestSupport.await(() -> rows.getChildCount() == 3);
        assertEquals("Кафедра информатики", text(rows, 0, R.id.subtitle));
        assertEquals("kuznetsov@example.com", text(rows, 1, R.id.value));

        // Position 1 is the email row in the three-row layout checked above, and clicking it is
        // expected to put its value on the clipboard.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        ClipboardManager clipboard = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kuznetsov@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Reads the text of view id inside the row at position. The row must be laid out, or
     * findViewHolderForAdapterPosition gives null and this throws NullPointerException.
     */
    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }
}
