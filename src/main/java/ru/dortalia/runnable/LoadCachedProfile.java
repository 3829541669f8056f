package ru.dortalia.runnable;

import ru.dortalia.App;
import ru.dortalia.data.ProfileManager;
import ru.dortalia.data.UserEditData;
import ru.dortalia.data.profile.User;

/**
 * Builds the profile list from the stored profile, passing callerId on; without a stored
 * profile it is loaded from the server instead.
 */
public class LoadCachedProfile extends BaseRunnable {

    private final int callerId;

    public LoadCachedProfile(int callerId) {
        this.callerId = callerId;
    }

    @Override
    public void run() {
        super.run();

        User user = ProfileManager.getProfile();
        if (user == null) {
            ProfileManager.updateProfile();
            return;
        }
        UserEditData userEditData = new UserEditData(user, App.getInstance().getServiceContainer()
                .getEducationalStructureRepository().getGroupById(user.getGroupId()));
        ProfileManager.prepareProfileDataList(user, userEditData, false, callerId);
    }
}
