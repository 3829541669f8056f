/*
 * Feeds the app's two OneSignal handlers notification objects built by OsTestSupport.
 * NotificationOpenedHandler handles a tapped push and is checked by the single activity it starts.
 * OneSignalNotificationServiceExtension handles an arriving push and is checked by the
 * notifications posted and the events sent on the default EventBus. A Recorder registered in setUp
 * and unregistered in tearDown collects those events, and receive joins the worker thread so its
 * effects are in place when it returns.
 */
package ru.dortalia.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OsTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.TestSupport;
import ru.dortalia.activity.MainActivity;
import ru.dortalia.activity.MessageListActivity;
import ru.dortalia.activity.PostActivity;
import ru.dortalia.activity.SplashActivity;
import ru.dortalia.event.main.MenuSelected;
import ru.dortalia.event.order.message.MessageReceived;
import ru.dortalia.service.OneSignalNotificationServiceExtension;
import ru.dortalia.util.NotificationOpenedHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: OneSignal's part is played by handing the app's two handlers OneSignal's own objects,
 * as the SDK does for an opened and for a received push.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Registered in setUp and unregistered in tearDown, so each test reads its own events.
     */
    private final Recorder recorder = new Recorder();
    private final Context app = App.getInstance();

    /** Takes the events the handlers post. */
    public static class Recorder {
        /**
         * A CopyOnWriteArrayList, because events may be added from another thread while the test
         * reads the list.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();

        /**
         * EventBus under de.greenrobot.event finds handlers by the public method name onEvent and
         * the event's type, so these need no annotation.
         */
        public void onEvent(MessageReceived event) {
            events.add(event);
        }

        public void onEvent(MenuSelected event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetServer();
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
    }

    @Test
    public void openedPushOpensItsUrlThePostOrTheSplash() throws Exception {
        JSONObject newPost = new JSONObject().put("type", "new-post").put("post-id", "7");
        // A launch url goes before the push's data.
        Intent intent = open(OsTestSupport.notification("Акция", "Скидки", "http://127.0.0.1:8765/pages/info", newPost));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:8765/pages/info", intent.getDataString());
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Without a URL, a new-post push opens PostActivity with the post id and a flag that marks
        // it as opened from a push.
        intent = open(push(newPost));
        assertEquals(PostActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("post-id"));
        assertTrue(intent.getBooleanExtra("INTENT_ARG_FROM_PUSH", false));

        // A screen push naming news starts the splash screen.
        intent = open(push(new JSONObject().put("type", "screen").put("screen", "news")));
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void openedOrderMessageOpensTheChatThenReportsTheMessage() throws Exception {
        Intent intent = open(push(new JSONObject().put("type", "new-order-message").put("post-id", "7")));
        assertEquals(MessageListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("post-id"));
        // The chat opens at once, but MessageReceived is posted later and asynchronously: the
        // recorder is empty right after open and is filled only during await.
        assertTrue(recorder.events.isEmpty());
        TestSupport.await(() -> !recorder.events.isEmpty());
        assertEquals("7", ((MessageReceived) recorder.events.get(0)).getPostId());
    }

    @Test
    public void openedProfileScreenOpensMainOnTheProfile() throws Exception {
        // The profile screen is reached by starting MainActivity and then posting MenuSelected
        // with menu id 0.
        Intent intent = open(push(new JSONObject().put("type", "screen").put("screen", "profile")));
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        TestSupport.await(() -> !recorder.events.isEmpty());
        assertEquals(0, ((MenuSelected) recorder.events.get(0)).getMenuId());
    }

    @Test
    public void receivedWithoutTokenShowsNothing() throws Exception {
        // No sign-in follows the reset, so with no token the extension puts nothing up.
        receive(OsTestSupport.notification("Новый пост", "Текст", null, null));
        assertTrue(shown().isEmpty());
    }

    @Test
    public void receivedMessageForTheChatOnScreenIsPostedInstead() throws Exception {
        TestSupport.signIn();
        MessageListActivity.run("7");
        ActivityController<MessageListActivity> chat = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(App.getInstance()).getNextStartedActivity()).setup();
        receive(push(new JSONObject().put("type", "new-order-message").put("post-id", "7")));
        chat.pause();
        assertTrue(shown().isEmpty());
        assertEquals("7", ((MessageReceived) recorder.events.get(0)).getPostId());
    }

    @Test
    public void receivedOtherwiseShowsWithItsTitleOrTheAppName() throws Exception {
        TestSupport.signIn();
        receive(OsTestSupport.notification("Новый пост", "Текст", null,
                new JSONObject().put("type", "new-order-message").put("post-id", "7")));
        receive(OsTestSupport.notification(null, "Текст", null, null));
        // One push has a title and the other none, which falls back to the app name; comparing
        // sets makes the check independent of the order the notifications were posted in.
        TestSupport.await(() -> shown().size() == 2);
        Set<String> titles = new HashSet<>();
        for (Notification notification : shown()) {
            titles.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        assertEquals(new HashSet<>(Arrays.asList("Новый пост", app.getString(R.string.app_name))), titles);
    }

    private static OSNotification push(JSONObject data) throws Exception {
        return OsTestSupport.notification("Заголовок", "Текст", null, data);
    }

    /** Opens the push as OneSignal does and returns the screen it started. */
    private Intent open(OSNotification notification) {
        new NotificationOpenedHandler().notificationOpened(OsTestSupport.opened(notification));
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        // Exactly one activity may be started per opened push; the second read must find none.
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
        return intent;
    }

    /** Hands the push to the extension on a worker thread, as OneSignal does. */
    private void receive(OSNotification notification) throws Exception {
        OSNotificationReceivedEvent event = OsTestSupport.receivedEvent(app, notification);
        // The extension runs on its own thread, as the SDK calls it, and join waits for it to
        // finish.
        Thread thread = new Thread(() -> new OneSignalNotificationServiceExtension().remoteNotificationReceived(app, event));
        thread.start();
        thread.join();
    }

    /** The notifications OneSignal has put up. */
    private List<Notification> shown() {
        // The shadow notification manager records each notification posted, so the list shows what
        // the extension put up.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
