/*
 * Routes a tapped OneSignal notification to the matching screen. A launch URL takes priority over
 * everything and is opened directly. Otherwise the type in the additional data picks the post
 * screen, the message list for an order, or the main screen with the profile menu item. An unknown
 * type, a missing post id or screen, absent data, or a thrown error all fall back to
 * startDefaultIntent, which starts SplashActivity; errors are reported first.
 */
package ru.dortalia.util;

import android.content.Intent;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import ru.dortalia.App;
import ru.dortalia.activity.MessageListActivity;
import ru.dortalia.activity.PostActivity;
import ru.dortalia.activity.SplashActivity;
import ru.dortalia.consts.AppConst;
import ru.dortalia.event.main.MenuSelected;
import ru.dortalia.event.order.message.MessageReceived;
import ru.dortalia.runnable.StarterMainActivity;

import timber.log.Timber;

public class NotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {

    private static final String TAG = "NotificationOpenedHandler";

    /**
     * This function is fired when the user opens the notification.
     * <p>
     * We can use this callback to know when the user opens a notification.
     */
    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {

        StaticLogger.debug(TAG, "notificationOpened():start", result.getNotification().getRawPayload());

        JSONObject data = result.getNotification().getAdditionalData();
        String type = null;
        // type is read once here but only the screen branch uses it; the first two branches read
        // the same key again straight from data.
        if (data != null && data.has(AppConst.NOTIFICATION_TYPE)) {
            type = data.optString(AppConst.NOTIFICATION_TYPE);
        }

        try {

            if (result.getNotification().getLaunchURL() != null) {
                UrlOpener.open(result.getNotification().getLaunchURL());
            } else {
                if (data != null) {

                    if (AppConst.NOTIFICATION_TYPE_NEW_POST.equalsIgnoreCase(data.optString(AppConst.NOTIFICATION_TYPE))
                            && !data.optString(AppConst.NOTIFICATION_POST_ID).isEmpty()
                    ) {
                        String postId = data.optString(AppConst.NOTIFICATION_POST_ID);

                        Intent intent = new Intent(App.getInstance(), PostActivity.class);
                        intent.putExtra(AppConst.INTENT_ARG_FROM_PUSH, true);
                        intent.putExtra(AppConst.NOTIFICATION_POST_ID, postId);
                        // NEW_TASK is needed because the activity is started from
                        // App.getInstance() rather than from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        App.getInstance().startActivity(intent);
                    } else if (AppConst.NOTIFICATION_TYPE_MESSAGE_NEW.equalsIgnoreCase(data.optString(AppConst.NOTIFICATION_TYPE))
                            && !data.optString(AppConst.NOTIFICATION_POST_ID).isEmpty()
                    ) {
                        String postId = data.optString(AppConst.NOTIFICATION_POST_ID);

                        // The message list is opened first, and MessageReceived is posted 250 ms
                        // later, so the event follows the request to open the screen.
                        MessageListActivity.run(postId);

                        new MessageReceived(postId).postDelayed(250);
                    } else if (AppConst.NOTIFICATION_TYPE_SCREEN.equalsIgnoreCase(type) && !data.optString(AppConst.NOTIFICATION_SCREEN).isEmpty()) {
                        /*
                          Если мы находимся не на главной то нужно сделать бэк
                          на главную страницу а также клик на профиль
                         */
                        StaticLogger.debug(TAG, "Handling screen-notification has been started");
                        // Unlike the type checks, the screen value is compared case-sensitively.
                        // Only the profile screen has a route; any other value falls back to the
                        // default intent.
                        if (data.optString(AppConst.NOTIFICATION_SCREEN).equals(AppConst.NOTIFICATION_SCREEN_PROFILE)) {
                            StaticLogger.debug(TAG, "Profile screen opening ...");
                            // The main activity is started for the profile item, and the delayed
                            // MenuSelected then selects that item there.
                            new StarterMainActivity(AppConst.MENU_ITEM_PROFILE).run();
                            new MenuSelected(AppConst.MENU_ITEM_PROFILE).postDelayed(250);
                        } else {
                            startDefaultIntent();
                        }
                    } else {
                        startDefaultIntent();
                    }
                } else {
                    startDefaultIntent();
                }
            }
        } catch (Throwable t) {
            ExceptionHandler.report(t);
            startDefaultIntent();
        }
    }

    /**
     * Uses the same three flags as the post route; NEW_TASK is required for the same reason, since
     * App.getInstance() is the starting context.
     */
    public static void startDefaultIntent() {
        Intent intent = new Intent(App.getInstance(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Timber.d("sending intent: %s", intent);
        App.getInstance().startActivity(intent);
    }
}
