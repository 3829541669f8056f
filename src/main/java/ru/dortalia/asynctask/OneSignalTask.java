/*
 * Syncs OneSignal push state with the signed-in user in the background. It sets or removes the
 * external user id, deletes a fixed set of tags and turns push on.
 */
package ru.dortalia.asynctask;

import com.onesignal.OneSignal;

import java.util.Arrays;

import ru.dortalia.data.ProfileManager;
import ru.dortalia.data.profile.User;
import ru.dortalia.util.ExceptionHandler;
import ru.dortalia.util.TextHelper;

public class OneSignalTask extends CustomThreadAsyncTask<Void, Void, Void> {
    private static final String TAG = "OneSignalTask";

    @Override
    protected Void doInBackground(Void... args) {
        try {
            User user = ProfileManager.getProfile();
            // With no profile the id stays null, which fails the emptiness check below, so the
            // external id is removed.
            String userId = user != null ? String.valueOf(user.getId()) : null;

            if (TextHelper.isNotEmpty(userId)) {
                OneSignal.setExternalUserId(userId);
            } else {
                OneSignal.removeExternalUserId();
            }

            // default tags removed
            OneSignal.deleteTags(Arrays.asList("user_id", "app_id", "mode", "aversion", "bversion", "osversion", "platform", "onesignal_base_url"));

            // default push on
            OneSignal.disablePush(false);
        } catch (Exception e) {
            // Any failure is reported and swallowed, so the task still ends normally.
            ExceptionHandler.report(e);
        }

        return null;
    }

}
