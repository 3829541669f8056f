/*
 * Decides, for each incoming OneSignal push, whether it is shown and how it looks. Pushes are
 * suppressed when no API token is stored. A new-message push whose post id equals the order open
 * in MessageListActivity becomes an in-app MessageReceived event instead of a notification. Every
 * other push is shown as a mutable copy whose builder gets a fallback title, the default
 * notification sound, a custom vibration pattern, an accent color and a light color.
 */
package ru.dortalia.service;

import android.content.Context;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import ru.dortalia.R;
import ru.dortalia.activity.MessageListActivity;
import ru.dortalia.consts.AppConst;
import ru.dortalia.event.order.message.MessageReceived;
import ru.dortalia.pref.PrefWrapper;
import ru.dortalia.util.TextHelper;

public class OneSignalNotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {

    private static final String TAG = "OneSignalNotificationServiceExtension";

    /**
     * Called when a notification is received.
     * The notification is either silenced or completed with a customized copy.
     */
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent receivedEvent) {

        if (TextUtils.isEmpty(PrefWrapper.getInstance().getApiToken())) {
            receivedEvent.complete(null);
            return;
        }

        OSNotification notification = receivedEvent.getNotification();
        JSONObject data = notification.getAdditionalData();
        String type = null;
        if (data != null && data.has(AppConst.NOTIFICATION_TYPE)) {
            type = data.optString(AppConst.NOTIFICATION_TYPE);
        }

        // type is non-empty only when data was non-null, so data can be dereferenced here; the
        // post id must also be non-empty for the in-app route to apply.
        if (TextHelper.isNotEmpty(type) && type.equalsIgnoreCase(AppConst.NOTIFICATION_TYPE_MESSAGE_NEW) && !data.optString(AppConst.NOTIFICATION_POST_ID).isEmpty()) {
            String postId = data.optString(AppConst.NOTIFICATION_POST_ID);

            // The comparison ignores case. On a match the open screen is notified through the
            // event and no system notification is shown.
            if (postId.equalsIgnoreCase(MessageListActivity.getActiveOrderId())) {
                new MessageReceived(postId).post();
                receivedEvent.complete(null);
                return;
            }
        }

        String title = !TextUtils.isEmpty(notification.getTitle())
                ? notification.getTitle()
                : context.getResources().getString(R.string.app_name);

        NotificationCompat.Extender extender = builder -> {

            // Clearing the defaults keeps the platform defaults from overriding the sound,
            // vibration and lights set explicitly below.
            builder.setDefaults(0);
            builder.setContentTitle(title);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // The first value is the delay before starting, and the rest alternate on and off:
            // vibrate 100 ms, pause 200, vibrate 300, pause 400.
            builder.setVibrate(new long[]{0, 100, 200, 300, 400});

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(ContextCompat.getColor(context, R.color.apricot_two));
            }

            builder.setLights(ContextCompat.getColor(context, R.color.rusty_red), 500, 500);
            return builder;
        };

        OSMutableNotification mutableNotification = notification.mutableCopy();
        mutableNotification.setExtender(extender);

        // To omit displaying a notification, pass `null` to complete()
        receivedEvent.complete(mutableNotification);
    }
}
