/*
 * Static entry points for profile work. Load, prepare and update are handed to runnable objects
 * through exec(). Avatar upload and delete each run a blocking Api call on a new thread. After
 * that call they post delayed events to hide the progress indicator and show the FAB. On success
 * they store the returned user and counters in PrefWrapper and post ProfileUpdated; on failure
 * they post an error snack. getProfile reads the cached user back from PrefWrapper.
 */
package ru.dortalia.data;

import java.io.File;

import ru.dortalia.R;
import ru.dortalia.api.Api;
import ru.dortalia.data.profile.ProfileResponse;
import ru.dortalia.data.profile.User;
import ru.dortalia.event.ShowErrorSnack;
import ru.dortalia.event.profile.ProfileHideShowFab;
import ru.dortalia.event.profile.ProfileHideShowProgress;
import ru.dortalia.event.profile.ProfileUpdated;
import ru.dortalia.pref.PrefWrapper;
import ru.dortalia.runnable.LoadCachedProfile;
import ru.dortalia.runnable.PrepareProfileDataList;
import ru.dortalia.runnable.UpdateProfile;

public class ProfileManager {

    /**
     * City action codes.
     */
    public static final int CITY_ADD = 1;
    public static final int CITY_DELETE = 2;

    /**
     * Only static members are used, so no instance is ever created.
     */
    private ProfileManager() {
    }

    public static void updateProfile() {
        new UpdateProfile().exec();
    }

    public static void prepareProfileDataList(User data,
                                              UserEditData userEditData,
                                              boolean isInEditMode,
                                              int callerId) {
        new PrepareProfileDataList(data, userEditData, callerId)
                .setIsInEditMode(isInEditMode)
                .exec();
    }

    public static void loadProfile(int callerId) {
        new LoadCachedProfile(callerId).exec();
    }

    /**
     * Runs the network call off the calling thread, since Api.uploadAvatar returns its result
     * synchronously. A null response means failure.
     */
    public static void uploadAvatar(final File pImage, final String pToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProfileResponse responseBody = Api.getInstance().uploadAvatar(pToken, pImage);

                // Posted on both success and failure, with the same 270 delay for each event, so
                // the progress indicator is hidden and the FAB restored whatever the outcome.
                new ProfileHideShowProgress(false).postDelayed(270);
                new ProfileHideShowFab(true).postDelayed(270);

                if (responseBody == null) {
                    new ShowErrorSnack(R.string.error_photo_network).post();
                } else {
                    // The user and counters are written to preferences before ProfileUpdated is
                    // posted, so a listener that re-reads getProfile() sees the new data.
                    PrefWrapper.getInstance().putProfile(responseBody.getUser());
                    PrefWrapper.getInstance().putCounters(responseBody.getCounters());

                    new ProfileUpdated(responseBody.getUser()).post();
                }
            }
        }).start();
    }

    /**
     * Mirrors uploadAvatar, with the delete call and its own error string as the only differences.
     */
    public static void deleteAvatar(final String pToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProfileResponse responseBody = Api.getInstance().deleteAvatar(pToken);

                new ProfileHideShowProgress(false).postDelayed(270);
                new ProfileHideShowFab(true).postDelayed(270);

                if (responseBody == null) {
                    new ShowErrorSnack(R.string.error_photo_network_delete).post();
                } else {
                    PrefWrapper.getInstance().putProfile(responseBody.getUser());
                    PrefWrapper.getInstance().putCounters(responseBody.getCounters());

                    new ProfileUpdated(responseBody.getUser()).post();
                }
            }
        }).start();
    }

    public static User getProfile() {
        return PrefWrapper.getInstance().getProfile();
    }
}
