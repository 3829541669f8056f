/*
 * Fetches the current profile with the repository token, stores the user and counters, and posts
 * ProfileUpdated with that user. When there is no token or no response it posts ProfileUpdated
 * with null instead. OneSignalTask is started only after a successful fetch.
 */
package ru.dortalia.runnable;

import java.util.Objects;

import ru.dortalia.App;
import ru.dortalia.api.Api;
import ru.dortalia.asynctask.OneSignalTask;
import ru.dortalia.data.profile.ProfileResponse;
import ru.dortalia.data.profile.User;
import ru.dortalia.event.profile.ProfileUpdated;
import ru.dortalia.pref.PrefWrapper;

public class UpdateProfile extends BaseRunnable {

    private static final String TAG = "UpdateProfile";

    public UpdateProfile() {
    }

    @Override
    public void run() {

        super.run();

        String token = App.getInstance().getServiceContainer().getTokenRepository().get();
        // A null token skips the request entirely; listeners get ProfileUpdated(null) as the
        // signal that nothing was loaded.
        if (token == null) {
            new ProfileUpdated(null).post();
            return;
        }

        ProfileResponse response = Api.getInstance().getProfile(Objects.requireNonNull(token));
        if (response == null) {
            new ProfileUpdated(null).post();
            return;
        }

        User user = response.getUser();

        PrefWrapper.getInstance().putProfile(user);
        PrefWrapper.getInstance().putCounters(response.getCounters());

        new ProfileUpdated(user).post();

        //обновление onesignal
        new OneSignalTask().executeOnThreadCustomExecutor((Void) null);
    }
}
