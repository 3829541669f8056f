/*
 * Tests the posts list, a single post and a post's chat against the server's seed data. The list
 * opens inside MainActivity when menu item 50 is passed in the start intent. Posts and chats are
 * built from intents the way the app starts them. Their effect on the unread counters in
 * PrefWrapper and on the drawer badge is polled for with TestSupport.await: reading a post lowers
 * the post count, and opening a chat clears its unread answers.
 */
package ru.dortalia.posts;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.dortalia.R;
import ru.dortalia.TestSupport;
import ru.dortalia.activity.MainActivity;
import ru.dortalia.activity.MessageListActivity;
import ru.dortalia.activity.PostActivity;
import ru.dortalia.pref.PrefWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10 against the stand-in's seed: 7 posts (5 a page), posts 4-7 unread, post 7 asks to be
 * accepted, and the chat of post 6 holds one unread answer, so the drawer badge starts at 5.
 */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetServer();
        TestSupport.signIn();
    }

    /**
     * Item 50 is the posts screen in the drawer menu.
     */
    private static ActivityController<MainActivity> startPosts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("INTENT_ARG_MENU_ITEM_ID", 50);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listLoadsPageByPageWithUnreadPostsMarked() {
        RecyclerView list = startPosts().get().findViewById(R.id.list);
        // The first page holds 5 posts.
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);

        // Scrolling to the last row of the first page makes the list fetch the next page, which
        // brings it to all 7.
        list.scrollToPosition(4);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 7);
        list.scrollToPosition(0);
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Position 0 is the newest post, post 7, which is unread.
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Приём заявлений на общежитие", text(newest, R.id.title));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.unread).getVisibility());
        list.scrollToPosition(6);
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(6) != null);
        // Position 6 is the oldest post, which is read, so its mark is hidden.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.unread).getVisibility());
    }

    @Test
    public void openingAPostMarksItReadAndTheBadgeDrops() {
        ActivityController<MainActivity> controller = startPosts();
        MainActivity main = controller.get();
        RecyclerView list = main.findViewById(R.id.list);
        // Waits for both the first row and the seeded badge of 5, so the drop to 4 is measured
        // from a known start.
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(0) != null && "5".equals(TestSupport.badge(main)));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Pauses the main screen as launching a post would, but keeps it alive so its badge can be
        // watched while the post is open.
        controller.pause();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The post id travels as a string extra.
        assertEquals("7", next.getStringExtra("post-id"));
        PostActivity post = Robolectric.buildActivity(PostActivity.class, next).setup().get();
        // Opening post 7 marks it read, so 3 unread posts plus 1 unread chat take the badge from 5
        // to 4.
        TestSupport.await(() -> "4".equals(TestSupport.badge(main)));
        assertEquals("Приём заявлений на общежитие", text(post.getWindow().getDecorView(), R.id.title));

        // Once resumed, the list shows post 7 without its unread mark.
        controller.resume();
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.unread).getVisibility());
    }

    @Test
    public void aReactionTapChangesItsCountAndATapOnTheChosenOneTakesItBack() {
        // Opened directly on post 7, the one that asks to be accepted.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("post-id", "7");
        PostActivity post = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        LinearLayout reactions = post.findViewById(R.id.reactions);
        // The answer to marking the post read (3 posts unread) draws the chips again: tapped
        // before it, a reaction's answer could be drawn over by it.
        TestSupport.await(() -> reactions.getChildCount() == 3 && PrefWrapper.getInstance().getCounterPostsUnread() == 3);
        // The first reaction starts at 1.
        assertEquals("1", text(reactions.getChildAt(0), R.id.counter));

        reactions.getChildAt(0).performClick();
        // A tap adds the user's reaction, taking it from 1 to 2, and a second tap takes it back to
        // 1.
        TestSupport.await(() -> "2".equals(text(reactions.getChildAt(0), R.id.counter)));
        reactions.getChildAt(0).performClick();
        TestSupport.await(() -> "1".equals(text(reactions.getChildAt(0), R.id.counter)));

        // Accepting hides the accept button and shows the accepted mark.
        post.findViewById(R.id.accept).performClick();
        TestSupport.await(() -> post.findViewById(R.id.accepted).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, post.findViewById(R.id.accept).getVisibility());
    }

    @Test
    public void aPostThatIsGoneShowsTheServersMessage() {
        // Id 99 is not in the seed, so the server answers with an error whose message the screen
        // shows in a Snackbar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("post-id", "99");
        PostActivity post = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        TestSupport.await(() -> post.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Новость не найдена", text(post.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void theChatIsMarkedReadAndASentMessageShowsInIt() {
        // run starts the chat screen through an intent, which the test then takes off the queue
        // and builds.
        MessageListActivity.run("6");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MessageListActivity> controller = Robolectric.buildActivity(MessageListActivity.class, next).setup();
        MessageListActivity chat = controller.get();
        // While open, the chat screen records its post id as the active one.
        assertEquals("6", MessageListActivity.getActiveOrderId());
        RecyclerView list = chat.findViewById(R.id.list);
        // The chat holds 2 messages, and opening it brings the unread chat count to 0.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 2
                && PrefWrapper.getInstance().getUnreadChatsByPostCounter().getTotalUnreadChatsCount() == 0);

        ((EditText) chat.findViewById(R.id.input)).setText("Спасибо!");
        // The sent message becomes the third row, at position 2, and the input is emptied.
        chat.findViewById(R.id.send).performClick();
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Спасибо!", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.text));
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.input));

        controller.pause();
        // Pausing clears the active id.
        assertNull(MessageListActivity.getActiveOrderId());
    }
}
