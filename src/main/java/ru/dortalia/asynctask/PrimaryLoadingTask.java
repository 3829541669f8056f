/*
 * Runs app startup work on a background thread, in this order: prefs for the current user, the
 * OneSignal sync, the image loader, a profile refresh or a cache clear, typeface loading and
 * one-time VK SDK setup. It then posts DoFinish(0). Static flags in States carry state across
 * runs: one marks that loading is in progress, and the other stops the VK SDK from being set up
 * twice.
 */
package ru.dortalia.asynctask;

import com.vk.sdk.VKSdk;

import ru.dortalia.App;
import ru.dortalia.States;
import ru.dortalia.data.ProfileManager;
import ru.dortalia.data.profile.UserRepository;
import ru.dortalia.event.DoFinish;
import ru.dortalia.pref.PrefWrapper;
import ru.dortalia.util.NetworkHelper;
import ru.dortalia.util.ResourcesUtil;
import ru.dortalia.util.TypefaceHelper;
import ru.dortalia.util.imageloader.ImageLoaderConfigStorage;

public class PrimaryLoadingTask extends CustomThreadAsyncTask<Void, Void, Void> {

    private static String VK_SDK_DEFAULT_API_VERSION = "5.21";
    public static final String VK_SDK_APP_ID = "com_vk_sdk_AppId";

    @Override
    protected Void doInBackground(Void... params) {
        States.sInPrimaryLoadingProcess = true;

        // Prefs are set up first because the branch with no token, further down, clears data
        // through them.
        PrefWrapper.getInstance().init(App.getInstance(), NetworkHelper.getUserId(App.getInstance()));

        // This runs on its own executor, so this task does not wait for it.
        new OneSignalTask().executeOnThreadCustomExecutor((Void) null);
        ImageLoaderConfigStorage.getInstance().init(App.getInstance().getApplicationContext());

        if (App.getInstance().getServiceContainer().getTokenRepository().isNotEmpty()) {
            ProfileManager.updateProfile();
            App.getInstance().getServiceContainer().getUserRepository().fresh(new UserRepository.Observer());
        } else {
            // clear saved timeline data
            PrefWrapper.getInstance().clearCachePostsList();
            PrefWrapper.getInstance().clearProfile();
        }

        // The results are discarded; these calls make the three typefaces load here, off the UI
        // thread.
        TypefaceHelper.getInstance().getMediumRobotoTypeface();
        TypefaceHelper.getInstance().getRegularRobotoTypeface();
        TypefaceHelper.getInstance().getBoldRobotoTypeface();

        if (!States.sIsVkSdkInitialized) {
            int appId = ResourcesUtil.getIntResByName(App.getInstance(), VK_SDK_APP_ID);
            // An id of 0 aborts the whole task with a RuntimeException before DoFinish is posted.
            if (appId == 0) {
                throw new RuntimeException("String <integer name=\"com_vk_sdk_AppId\">your_app_id</integer> did not find in your resources.xml");
            }
            String apiVersion = ResourcesUtil.getStringResByName(App.getInstance(), "com_vk_sdk_ApiVersion", VK_SDK_DEFAULT_API_VERSION);

            VKSdk.customInitialize(App.getInstance(), appId, apiVersion);
            States.sIsVkSdkInitialized = true;
        }

        new DoFinish(0).post();

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}
