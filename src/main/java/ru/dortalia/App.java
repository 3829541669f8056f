/*
 * Sets up the application for its main process only: onCreate returns early in any other process,
 * otherwise it registers on EventBus, publishes the singleton, prepares TLS on old devices, builds
 * the ServiceContainer, starts OneSignal and the background pool, and listens to activity
 * lifecycle. Most of the app reaches services, the UI handler and the executor through
 * getInstance(), so none of that works before onCreate has set the instance. Profile and logout
 * events arriving on EventBus update the analytics user id and run OneSignalTask. Logout also
 * wipes the token, cached user and profile data, WebView storage and cookies.
 */
package ru.dortalia;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.onesignal.OneSignal;
import com.socks.library.KLog;
import com.yandex.mapkit.MapKitFactory;

import de.greenrobot.event.EventBus;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

import ru.dortalia.activity.Fragmentable;
import ru.dortalia.activity.LoginActivity;
import ru.dortalia.activity.MainActivity;
import ru.dortalia.api.handshake.HandshakeService;
import ru.dortalia.api.handshake.HandshakeServiceFactory;
import ru.dortalia.api.lecturer.LecturerService;
import ru.dortalia.api.lecturer.LecturerServiceFactory;
import ru.dortalia.api.location.LocationService;
import ru.dortalia.api.location.LocationServiceFactory;
import ru.dortalia.api.profile.ProfileService;
import ru.dortalia.api.profile.ProfileServiceFactory;
import ru.dortalia.api.timetable.TimetableService;
import ru.dortalia.api.timetable.TimetableServiceFactory;
import ru.dortalia.api.vacancy.VacancyService;
import ru.dortalia.api.vacancy.VacancyServiceFactory;
import ru.dortalia.asynctask.OneSignalTask;
import ru.dortalia.data.Contactable;
import ru.dortalia.data.EducationalStructureRepository;
import ru.dortalia.data.KeyValueStorage;
import ru.dortalia.data.TokenRepository;
import ru.dortalia.data.Vacancy;
import ru.dortalia.data.handshake.HandshakeRepository;
import ru.dortalia.data.lecturer.LecturerRepository;
import ru.dortalia.data.location.CityRepository;
import ru.dortalia.data.location.CountryRepository;
import ru.dortalia.data.location.RegionRepository;
import ru.dortalia.data.profile.UserRepository;
import ru.dortalia.data.timetable.TimetableRepository;
import ru.dortalia.event.main.LogoutEvent;
import ru.dortalia.event.profile.ProfileUpdated;
import ru.dortalia.fragments.ContactableFragment;
import ru.dortalia.fragments.VacancyFragment;
import ru.dortalia.interfaces.IAnalytics;
import ru.dortalia.pref.PrefWrapper;
import ru.dortalia.service.logger.TimberLogger;
import ru.dortalia.service.now.Now;
import ru.dortalia.util.NotificationOpenedHandler;
import ru.dortalia.util.StaticLogger;
import ru.dortalia.util.TextHelper;
import ru.dortalia.util.analytics.FirebaseAnalytics;
import ru.dortalia.util.analytics.FlurryAnalytics;
import ru.dortalia.util.analytics.StackAnalytics;
import ru.dortalia.util.analytics.YandexAppMetricaAnalytics;

public class App extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * A custom Executor used for background operations.
     */
    private ThreadPoolExecutor mThreadPoolExecutor;

    /**
     * Bound to the main looper, so anything posted through getUiHandler runs on the UI thread
     * whichever thread posts it.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Set true by onActivityResumed and false by onActivityPaused for a LoginActivity or any
     * subclass; the MainActivity flag below works the same way, and both start false.
     */
    private boolean isLoginActivityResumed;

    private boolean isMainActivityResumed;

    /**
     * Returns null before onCreate reaches the assignment and in every non-main process, because
     * sInstance is set only after the main-process check.
     */
    public static App getInstance() {
        return sInstance;
    }

    /**
     * Starts as an empty container so getServiceContainer never returns null; onCreate replaces it
     * with the built one, and only in the main process.
     */
    private ServiceContainer serviceContainer = new ServiceContainer();
    private VacancyService vacancyService;

    @Override
    public void onCreate() {
        super.onCreate();

        // Other processes stop here, so they get no EventBus registration, no singleton, no
        // services and no executor from onCreate.
        if (!isMainProcess()) {
            return;
        }

        // The guard keeps register from being called for a subscriber that is already registered,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Enable vector drawables
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }

        // Set before the remaining steps so they, and anything they call, can use getInstance().
        sInstance = this;

        // On a device FirebaseInitProvider has already set up the default FirebaseApp and this
        // returns it; a host that creates no manifest providers (Robolectric) needs the call.
        FirebaseApp.initializeApp(this);

        setUpSsl();

        // Runs after Firebase initialisation because buildAnalytics, called inside, asks Firebase
        // Analytics for its instance.
        initServiceContainer();

        initOneSignal();

        // Created eagerly here; getThreadPoolExecutor builds a new pool later if this one has been
        // shut down.
        initThreadPoolExecutor();

        // Hooks this object into the lifecycle callbacks below, which keep the resumed flags and
        // unregister destroyed activities from EventBus.
        registerActivityLifecycleCallbacks(this);

        MapKitFactory.setApiKey(getResources().getString(R.string.yandex_map_kit_api_key));
    }

    private void setUpSsl() {
        // Runs only below API 21. installIfNeeded updates the security provider through Play
        // services, then a TLSv1.2 context is created with default key managers, trust managers
        // and random source. Any of the four checked failures is printed and swallowed, so startup
        // continues with whatever provider is present.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ProviderInstaller.installIfNeeded(getApplicationContext());
                final SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, null, null);
                sslContext.createSSLEngine();
            } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }
        }
    }

    private void initServiceContainer() {
        // Each service and repository is built once; the same Now, KeyValueStorage and
        // TokenRepository instances are handed to every consumer. The profile, vacancy, lecturer
        // and timetable factories share the token repository, while the handshake and location
        // factories receive none.
        ServiceContainer.Builder builder = ServiceContainer.Builder.newInstance();

        Now now = new Now();
        builder.setNow(now);
        builder.setLogger(new TimberLogger());
        builder.setAnalytics(buildAnalytics());

        final KeyValueStorage storage = new KeyValueStorage(PreferenceManager.getDefaultSharedPreferences(
                this));
        builder.setKeyValueStorage(storage);

        TokenRepository tokenRepository = new TokenRepository();
        builder.setTokenRepository(tokenRepository);

        HandshakeService handshakeService = new HandshakeServiceFactory(getStudentsApiHandshakeBaseUrl())
                .create();
        builder.setHandshakeService(handshakeService);
        builder.setHandshakeRepository(new HandshakeRepository(handshakeService, storage));

        ProfileService profileService = new ProfileServiceFactory(getStudentsApiProfileBaseUrl(), tokenRepository)
                .create();
        builder.setProfileService(profileService);
        builder.setEducationalStructureRepository(new EducationalStructureRepository());
        builder.setUserRepository(new UserRepository(profileService));

        builder.setVacancyService(new VacancyServiceFactory(getStudentsApiVacanciesBaseUrl(), tokenRepository)
                .create());

        LecturerService lecturerService = new LecturerServiceFactory(getStudentsApiLecturersBaseUrl(),
                tokenRepository)
                .create();
        builder.setLecturerService(lecturerService);
        builder.setLecturerRepository(new LecturerRepository(lecturerService, storage));

        LocationService locationService = new LocationServiceFactory(getStudentsApiLocationBaseUrl())
                .create();
        builder.setLocationService(locationService);
        // 604800 is 7 × 24 × 60 × 60, the number of seconds in seven days, passed to
        // CountryRepository together with the shared Now.
        int week = 604800;
        builder.setCountryRepository(new CountryRepository(locationService, storage, now, week));
        builder.setRegionRepository(new RegionRepository(locationService));
        builder.setCityRepository(new CityRepository(locationService));

        // The timetable service is not set on the builder; it is reachable only through the
        // repository that wraps it.
        TimetableService timetableService = new TimetableServiceFactory(getStudentsApiTimetableBaseUrl(),
                tokenRepository).create();
        builder.setTimetableRepository(new TimetableRepository(timetableService, storage, now));

        // Replaces the empty placeholder only after every dependency has been set on the builder.
        serviceContainer = builder.build();
    }

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * With 4 processors this gives 5 core threads; MAXIMUM_POOL_SIZE below gives 10.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    public static int getCorePoolSize() {
        return CORE_POOL_SIZE;
    }

    /**
     * ThreadPoolExecutor grows past the core size only once the bounded queue is full: with 4
     * processors, 5 threads run, up to 512 tasks wait, then threads are added up to 10, and a
     * further task gets RejectedExecutionException under the default policy. Threads above the
     * core count are retired after KEEP_ALIVE seconds idle.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 2;
    private static final int KEEP_ALIVE = 10;

    /**
     * Names threads "AsyncTask #1", "AsyncTask #2" and so on; the counter is static and atomic, so
     * numbering carries on across recreated executors.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Static, so a recreated executor receives this same queue instance.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(512);

    private static App sInstance;
    private static String appName;

    /**
     * Caches the app_name resource on first use; it calls getInstance, so it is valid only in the
     * main process after onCreate, and an empty resource is re-read on every call.
     */
    public static String getName() {
        if (TextHelper.isEmpty(appName)) {
            appName = getInstance().getResources().getString(R.string.app_name);
        }
        return appName;
    }

    /**
     * True only when this process's name equals the package name; if the pid is not listed,
     * getAppProcessName returns null and equals(null) is false.
     */
    private boolean isMainProcess() {
        return getPackageName().equals(getAppProcessName());
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        // Builds a new pool when there is none or the current one is shut down or terminated, so
        // callers get a pool after a shutdown.
        if (mThreadPoolExecutor == null || mThreadPoolExecutor.isShutdown() || mThreadPoolExecutor.isTerminated()) {
            initThreadPoolExecutor();
        }
        return mThreadPoolExecutor;
    }

    private void initThreadPoolExecutor() {
        mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
    }

    private String getAppProcessName() {
        final int currentPid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

        // Finds the entry for this process by matching its pid.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == currentPid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    public void onActivityStarted(Activity activity) {

    }

    public void onActivityResumed(Activity activity) {
        // instanceof also matches subclasses; resuming any other activity leaves both flags
        // unchanged.
        if (activity instanceof LoginActivity) {
            isLoginActivityResumed = true;
        } else if (activity instanceof MainActivity) {
            isMainActivityResumed = true;
        }
    }

    public void onActivityPaused(Activity activity) {
        if (activity instanceof LoginActivity) {
            isLoginActivityResumed = false;
        } else if (activity instanceof MainActivity) {
            isMainActivityResumed = false;
        }
    }

    public void onActivityStopped(Activity activity) {

    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    public void onActivityDestroyed(Activity activity) {
        // Unregisters activities still on EventBus when they are destroyed, so the bus stops
        // delivering events to them and stops holding them.
        if (EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().unregister(activity);
        }
    }

    public Handler getUiHandler() {
        return mUiHandler;
    }

    public boolean isLoginActivityResumed() {
        return isLoginActivityResumed;
    }

    public boolean isMainActivityResumed() {
        return isMainActivityResumed;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive prefix test: manufacturer "acme" with model "acme x1" returns only the
        // capitalized model; with model "x1" it returns the capitalized manufacturer, a space and
        // "x1" as is.
        if (model.startsWith(manufacturer)) {
            return TextHelper.capitalize(model);
        } else {
            return TextHelper.capitalize(manufacturer) + " " + model;
        }
    }

    public Locale getLocale() {
        // A fixed Russian locale, created anew on each call and independent of device settings.
        return new Locale("ru", "RU");
    }

    public ServiceContainer getServiceContainer() {
        return serviceContainer;
    }

    private void initOneSignal() {
        String oneSignalAppId = getResources().getString(R.string.one_signal_app_id);
        // OneSignal is skipped entirely when the app id resource is empty, leaving only a warning
        // in the log.
        if (TextHelper.isEmpty(oneSignalAppId)) {
            KLog.w("App", "OneSignal App ID is not set");
            return;
        }

        // Both the logcat and the visual log levels are set to NONE.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.NONE, OneSignal.LOG_LEVEL.NONE);

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId(oneSignalAppId);
        OneSignal.setNotificationOpenedHandler(new NotificationOpenedHandler());

        // Drops the push subscription while the user has notifications disabled; the next call
        // suppresses OneSignal's prompt when Google Play services are missing.
        OneSignal.unsubscribeWhenNotificationsAreDisabled(true);

        OneSignal.disableGMSMissingPrompt(true);
    }

    public static String getDefaultPropertyValuePlaceholder() {
        return getInstance().getString(R.string.value_is_null);
    }

    /**
     * Passes the whole vacancy as Gson JSON under "json"; the int overload passes only "id", so
     * VacancyFragment is given one key or the other.
     */
    public static void showVacancy(Vacancy vacancy) {
        Bundle bundle = new Bundle();
        bundle.putString("json", new Gson().toJson(vacancy));
        App.startFragmentableActivity(VacancyFragment.class.getName(), bundle);
    }

    public static void showVacancy(int vacancyId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", vacancyId);
        App.startFragmentableActivity(VacancyFragment.class.getName(), bundle);
    }

    /**
     * Starts Fragmentable from the application context, which needs FLAG_ACTIVITY_NEW_TASK;
     * CLEAR_TOP removes activities above an existing Fragmentable in that task. "fragment" carries
     * the fragment class name and "arguments" the bundle for it.
     */
    public static void startFragmentableActivity(String fragment, Bundle bundle) {
        Intent intent = new Intent(App.getInstance(), Fragmentable.class);
        intent.putExtra("fragment", fragment);
        intent.putExtra("arguments", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
    }

    public static void showContactable(Contactable contactable) {
        ContactableFragment.start(contactable);
    }

    /**
     * Firebase is always added; Yandex AppMetrica and Flurry are added only when their key
     * resources are non-empty, in that order.
     */
    private IAnalytics buildAnalytics() {
        StackAnalytics analytics = new StackAnalytics();
        analytics.add(new FirebaseAnalytics(com.google.firebase.analytics.FirebaseAnalytics.getInstance(this)));
        if (TextHelper.isNotEmpty(getString(R.string.yandex_app_metrica_api_key))) {
            analytics.add(new YandexAppMetricaAnalytics(this, getString(R.string.yandex_app_metrica_api_key)));
        }

        String flurryApiKey = getString(R.string.flurry_api_key);
        if (TextHelper.isNotEmpty(flurryApiKey)) {
            analytics.add(new FlurryAnalytics(this, flurryApiKey));
        }

        return analytics;
    }

    public String getApiToken() {
        // Reads the current token from the shared repository; the logout handler sets it to null.
        return serviceContainer.getTokenRepository().get();
    }

    private String getStudentsApiBaseUrl() {
        // Each service URL is api_base_url, then "/students/api", then a segment: a base B gives
        // B/students/api/handshake, B/students/api/profile and so on.
        return getResources().getString(R.string.api_base_url) + "/students/api";
    }

    private String getStudentsApiHandshakeBaseUrl() {
        return getStudentsApiBaseUrl() + "/handshake";
    }

    private String getStudentsApiProfileBaseUrl() {
        return getStudentsApiBaseUrl() + "/profile";
    }

    private String getStudentsApiLocationBaseUrl() {
        return getStudentsApiBaseUrl() + "/locations";
    }

    private String getStudentsApiLecturersBaseUrl() {
        return getStudentsApiBaseUrl() + "/lecturers";
    }

    private String getStudentsApiTimetableBaseUrl() {
        return getStudentsApiBaseUrl() + "/timetable";
    }

    private String getStudentsApiVacanciesBaseUrl() {
        return getStudentsApiBaseUrl() + "/vacancies";
    }

    /**
     * EventBus delivers this on the main thread by its method-name convention. The analytics user
     * id becomes the profile id as text, or null when the event carries no profile, then
     * OneSignalTask runs on the custom executor.
     */
    public void onEventMainThread(ProfileUpdated event) {
        StaticLogger.debug(getClass().getSimpleName(), "Handling ProfileUpdated");
        if (event.getProfile() != null) {
            App.getInstance()
                    .getServiceContainer()
                    .getAnalytics()
                    .setUserId(String.valueOf(event.getProfile().getId()));
        } else {
            App.getInstance()
                    .getServiceContainer()
                    .getAnalytics()
                    .setUserId(null);
        }

        new OneSignalTask().executeOnThreadCustomExecutor((Void) null);
    }

    /**
     * Clears the token, the cached user, the Facebook login session, cached posts and the stored
     * profile, and the analytics user id, then runs OneSignalTask like the profile handler does.
     */
    public void onEventMainThread(LogoutEvent event) {
        StaticLogger.debug(getClass().getSimpleName(), "Handling LogoutEvent");
        App.getInstance().getServiceContainer().getTokenRepository().set(null);
        App.getInstance().getServiceContainer().getUserRepository().forget();
        LoginManager.getInstance().logOut();
        PrefWrapper.getInstance().clearCachePostsList();
        PrefWrapper.getInstance().clearProfile();
        App.getInstance()
                .getServiceContainer()
                .getAnalytics()
                .setUserId(null);

        new OneSignalTask().executeOnThreadCustomExecutor((Void) null);

        // Wipes WebView storage and cookies; removeAllCookies runs asynchronously without a
        // callback, and flush writes the cookie store to persistent storage.
        WebStorage.getInstance().deleteAllData();
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public void copyToClipboard(String value) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Both the clip's label and its text are the value itself.
        ClipData clip = ClipData.newPlainText(value, value);
        clipboardManager.setPrimaryClip(clip);
    }

    public void showToast(CharSequence value, Context context) {
        // String.valueOf turns a null CharSequence into the text "null".
        showToast(String.valueOf(value), context);
    }

    public void showToast(int stringResId, Context context) {
        showToast(getString(stringResId), context);
    }

    public void showToast(String value, Context context) {
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
    }

    public static boolean isIntentResolved(Context context, Intent intent) {
        // True when at least one activity can handle the intent, so startActivity with it would
        // not throw ActivityNotFoundException.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public boolean isSplashLogoEnabled() {
        // These four delegates read their flags from Env, whose singleton holds this App.
        return Env.getInstance().isSplashLogoEnabled();
    }

    public boolean openMenuItemInfoOutside() {
        return Env.getInstance().openMenuItemInfoOutside();
    }

    public boolean openMenuItemInfoInCustomChromeTabs() {
        return Env.getInstance().openMenuItemInfoInCustomChromeTabs();
    }

    public boolean openMenuItemInfoInWebView() {
        return Env.getInstance().openMenuItemInfoInWebView();
    }
}
