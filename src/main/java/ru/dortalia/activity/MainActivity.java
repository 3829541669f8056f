package ru.dortalia.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.onesignal.OneSignal;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import ru.dortalia.App;
import ru.dortalia.BuildConfig;
import ru.dortalia.Env;
import ru.dortalia.R;
import ru.dortalia.activity.main.MainMenuPreparer;
import ru.dortalia.adapter.MainMenuAdapter;
import ru.dortalia.asynctask.OneSignalTask;
import ru.dortalia.consts.AppConst;
import ru.dortalia.data.KeyValueError;
import ru.dortalia.data.ProfileManager;
import ru.dortalia.data.drawer.MenuItemData;
import ru.dortalia.data.handshake.Link;
import ru.dortalia.data.profile.User;
import ru.dortalia.data.profile.UserRepository;
import ru.dortalia.data.profile.counter.UnreadChatsByPostCounter;
import ru.dortalia.dialog.WarningDialog;
import ru.dortalia.event.DismissWaringDialog;
import ru.dortalia.event.ShowErrorSnack;
import ru.dortalia.event.bid.ShowErrorEventActivity;
import ru.dortalia.event.handshake.OneSignalBaseUrlPrefixChanged;
import ru.dortalia.event.main.CloseDrawer;
import ru.dortalia.event.main.CountersValueChanged;
import ru.dortalia.event.main.LogoutEvent;
import ru.dortalia.event.main.MenuSelected;
import ru.dortalia.event.main.ProfileDeletedResult;
import ru.dortalia.event.profile.ProfileHideShowProgress;
import ru.dortalia.event.profile.ProfileUpdated;
import ru.dortalia.fragments.HelpFragment;
import ru.dortalia.fragments.InfoFragment;
import ru.dortalia.fragments.LecturerListFragment;
import ru.dortalia.fragments.PostListFragment;
import ru.dortalia.fragments.ProfileFragment;
import ru.dortalia.fragments.PromotionListTabFragment;
import ru.dortalia.fragments.TimetableFragment;
import ru.dortalia.fragments.VacancyListFragment;
import ru.dortalia.interfaces.IMenuListData;
import ru.dortalia.interfaces.OnBackPressedListener;
import ru.dortalia.listener.MenuHolderOnItemClickListener;
import ru.dortalia.pref.PrefWrapper;
import ru.dortalia.runnable.DeleteProfile;
import ru.dortalia.util.AppDrawableCompat;
import ru.dortalia.util.StaticLogger;
import ru.dortalia.util.TextHelper;
import ru.dortalia.util.UrlOpener;
import ru.dortalia.util.imageloader.ImageLoaderConfigStorage;

public class MainActivity extends BaseActivity {

    private static final String TAG                         = MainActivity.class.getSimpleName();
    private static final String WAS_PROFILE_SHOWN = "was-profile-shown";

    private LinearLayout             mMainMenu;
    private ImageView                mProfileIcon;
    private TextView                 mDrawerName;
    private TextView                 mDrawerSurname;
    private DrawerLayout             mDrawerLayout;
    private View                     mHelpView;
    private MainMenuAdapter          mMenuAdapter;
    private RecyclerView             mMenuList;
    private ArrayList<IMenuListData> mMainMenuItems;
    private FloatingActionButton     mShareFab;
    private int                      mMenuState;
    private ImageView                mMenuLogo;
    /**
     * This flag is static, so it holds across activity instances. It is cleared in onDestroy and
     * on logout, so the next instance or the next user sees the email alert again.
     */
    private static boolean isVerifyEmailMessageShown;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics.getInstance(this);

        mProfileIcon = findViewById(R.id.drawer_avatar);
        AppDrawableCompat.setViewBackgroundDrawable(mProfileIcon, R.drawable.bg_drawer_avatar_placeholder);

        mDrawerName = findViewById(R.id.drawer_name);
        mDrawerSurname = findViewById(R.id.drawer_surname);

        mDrawerLayout = findViewById(R.id.drawer_layout);

        mMainMenu = findViewById(R.id.main_menu);
        mMainMenu.setClickable(true);

        ActionBarDrawerToggle drawerToggle =
                new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                        R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        mHelpView = findViewById(R.id.menu_help_group_view);
        mHelpView.setOnClickListener(new MenuHolderOnItemClickListener());

        MenuItemData dataHelp = new MenuItemData();
        // The help id has its own case in menuAction, so this help row opens HelpFragment.
        dataHelp.setId(AppConst.MENU_ITEM_HELP);
        dataHelp.setName(getResources().getString(R.string.help));
        mHelpView.setTag(dataHelp);

        TextView appVersion = findViewById(R.id.menu_help_app_version);
        appVersion.setText(getResources().getString(R.string.app_version, BuildConfig.VERSION_NAME, String.valueOf(BuildConfig.VERSION_CODE)));

        mMenuList = this.findViewById(R.id.listView_mainmenu);
        mMenuList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mMenuList.setLayoutManager(linearLayoutManager);
        mMenuAdapter = new MainMenuAdapter(this);
        mMenuAdapter.setHasStableIds(false);
        mMenuList.setAdapter(mMenuAdapter);

        prepareMainMenu();

        mShareFab = findViewById(R.id.share_fab);
        mShareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Resources res = getResources();
                final String url = String.format(
                        res.getString(R.string.share_url),
                        res.getString(R.string.api_base_url)
                );
                final String txtToSend = String.format(
                        res.getString(R.string.share_text),
                        res.getString(R.string.share_text_university_name),
                        url
                );

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, txtToSend);

                //Check for app supporting intent "share text"
                if (App.isIntentResolved(view.getContext(), sendIntent)) {
                    // The chooser has no title. Both intents are checked so the share does nothing
                    // rather than fail when no app can receive text.
                    Intent shareIntent = Intent.createChooser(sendIntent, null);

                    //Check for apps supporting chooser intent
                    if (App.isIntentResolved(view.getContext(), shareIntent)) {
                        //Start activity to choose app for sharing text
                        view.getContext().startActivity(shareIntent);
                    }
                }
            }
        });

        mMenuLogo = findViewById(R.id.img_logo_menu);
        AppDrawableCompat.setImageDrawable(mMenuLogo,this,R.drawable.img_logo_menu);
        final String logoUrl = getResources().getString(R.string.menu_logo_url);

        // The logo is clickable only when the url resource is non-empty.
        if (TextHelper.isNotEmpty(logoUrl)) {
            mMenuLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent socialIntent = new Intent(Intent.ACTION_VIEW);
                    socialIntent.setData(Uri.parse(logoUrl));
                    startActivity(socialIntent);
                }
            });
        }

        // Startup routing. An unverified email forces the profile (0) and shows the alert once. A
        // group id of 0 forces the profile when the resource flag is set. Otherwise the item comes
        // from the intent extra or the default, and only this branch prompts for push permission.
        App.getInstance().getServiceContainer().getUserRepository()
                .any(new UserRepository.Observer() {
                    @Override
                    public void onSuccess(User user) {
                        super.onSuccess(user);
                        if (!user.isEmailVerified()) {
                            menuAction(AppConst.MENU_ITEM_PROFILE);
                            if (!isVerifyEmailMessageShown) {
                                showAlertToUser(R.string.email_verification_is_required);
                                isVerifyEmailMessageShown = true;
                            }
                        } else if (user.getGroupId() == 0 && showProfileOnStartIfGroupIdIsEmpty()) {
                            menuAction(AppConst.MENU_ITEM_PROFILE);
                        } else {
                            // If the extra is absent, getDefaultMenuItem() decides between posts
                            // (50) and timetable (60).
                            menuAction(getIntent().getIntExtra(AppConst.INTENT_ARG_MENU_ITEM_ID, getDefaultMenuItem()));
                            OneSignal.promptForPushNotifications();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        showErrorToUser(error.getLocalizedMessage());
                        menuAction(getIntent().getIntExtra(AppConst.INTENT_ARG_MENU_ITEM_ID, getDefaultMenuItem()));
                    }
                });
    }

    @Override
    protected void onResume() {
        StaticLogger.debug(this.getClass().getSimpleName(), "onResume", "mMenuState: " + mMenuState);
        super.onResume();

        menuAction(mMenuState, false);
        updateDrawer(ProfileManager.getProfile());
    }

    private void prepareMainMenu() {
        MainMenuPreparer preparer = new MainMenuPreparer();
        mMainMenuItems = preparer.getMainMenuItems();
        mMenuAdapter.setData(mMainMenuItems);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        StaticLogger.debug(TAG, "Menu State", mMenuState);

        // Profile actions exist only while the profile (0) is the current state. mMenuState is 0
        // before the first menuAction, because of the int default. menuAction ends with
        // invalidateOptionsMenu so this menu is rebuilt after each switch.
        if (mMenuState == AppConst.MENU_ITEM_PROFILE) {
            getMenuInflater().inflate(R.menu.activity_main_profile_fragment, menu);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.menu_action_fragment_profile_logout) {
            new LogoutEvent().postDelayed(100L);
            return true;
        } else if (id == R.id.menu_action_fragment_profile_delete) {
            startDeleteProfile();
            return true;
        } else if (id == R.id.menu_action_fragment_profile_refresh) {
            // Refresh has no return, so it falls through the second if chain to super. The
            // progress shown here is hidden again by the ProfileUpdated handler.
            new ProfileHideShowProgress(true).postDelayed(50L);

            App.getInstance().getServiceContainer().getUserRepository()
                    .fresh();
        }

        if (id == R.id.menu_action_fragment_profile_edit) {
            //Open the profile edit form
            Intent profile = new Intent(App.getInstance(), ProfileActivity.class);
            // The activity is started from the application context, which requires
            // FLAG_ACTIVITY_NEW_TASK.
            profile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().startActivity(profile);
            return true;
        } else if (id == R.id.menu_action_fragment_profile_save) {
            final Fragment fragment = getSupportFragmentManager().findFragmentByTag(ProfileFragment.TAG_VIEW_MODE);

            // If no fragment carries TAG_VIEW_MODE, save does nothing, but the item still counts
            // as handled.
            if (fragment != null) {
                ((ProfileFragment) fragment).save();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled in a fixed order. First the current fragment's own handler, then closing
        // an open drawer, then returning to the default item. Only on the default item does back
        // reach the system and leave the screen.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }

        // поддержка явной обработки кнопки Нaзад в фрагментах
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_main);

        if (fragment instanceof OnBackPressedListener) {
            if (((OnBackPressedListener) fragment).onBackPressed()) {
                return true;
            }
        }

        // если бокова панель открыта и нажат Назад, закрываем её
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            return true;
        }

        // если в фрагменте, который запущен при старте, нажат Назад, выходим из приложения
        final int startEntry = getDefaultMenuItem();

        if (mMenuState != startEntry) {
            menuAction(startEntry);
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    private boolean isTokenAbsent() {
        return TextUtils.isEmpty(PrefWrapper.getInstance()
                .getApiToken());
    }

    private void showProfileFragment() {
        showFragment(ProfileFragment.class.getName());
    }

    private void showPostsFragment() {
        showFragment(PostListFragment.class.getName());
    }

    private void showTimetableFragment() {
        showFragment(TimetableFragment.class.getName());
    }

    private void showLecturersFragment() {
        showFragment(LecturerListFragment.class.getName());
    }

    private void showPromotionsFragment() {
        showFragment(PromotionListTabFragment.class.getName());
    }

    private void showVacancyListFragment() {
        showFragment(VacancyListFragment.class.getName());
    }

    /**
     * An empty info url always falls through to the in-app fragment. Analytics events are logged
     * in every branch, including the external ones.
     */
    private void showInfoFragment() {
        String url = Env.getInstance().getInfoUrl();

        if (TextHelper.isNotEmpty(url) && App.getInstance()
                .openMenuItemInfoOutside()) {
            UrlOpener.open(url, MainActivity.this);
        } else if (TextHelper.isNotEmpty(url) && App.getInstance()
                .openMenuItemInfoInCustomChromeTabs()) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setDefaultColorSchemeParams(new CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(getResources().getColor(R.color.toolbarBackgroundColor))
                    .build());
            CustomTabsIntent intent = builder.build();
            intent.launchUrl(this, Uri.parse(url));
        } else {
            final Bundle arguments = new Bundle();
            arguments.putString(InfoFragment.ARG_URL, Env.getInstance().getInfoUrl());
            arguments.putString(InfoFragment.ARG_TITLE, getString(R.string.title_info));
            showFragment(InfoFragment.class.getName(), arguments);
        }

        /*
        * Фиксация просмотра вкладки "Инфо"
        */
        final Bundle eventParams = new Bundle();
        eventParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Handbook Screen");
        eventParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "InfoFragment");
        // Two events are logged with the same parameters: the standard screen_view and a custom
        // one.
        App.getInstance().getServiceContainer().getAnalytics()
                .logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, eventParams);
        App.getInstance().getServiceContainer().getAnalytics()
                .logEvent("screen_view_info", eventParams);
    }

    private void showHelpFragment() {
        showFragment(HelpFragment.class.getName());
    }

    private void showFragment(String name) {
        showFragment(name, null);
    }

    /**
     * The tag is the class name plus the text of the arguments. A request with the same class and
     * equal argument text finds the existing fragment and returns, so the visible screen is not
     * reloaded. Info pages with different urls get different tags.
     */
    private void showFragment(String name, @Nullable Bundle arguments) {
        Bundle args = arguments == null ? new Bundle() : arguments;
        String tag = String.format("%s %s", name, args);

        if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }

        Class clazz;
        try {
            // The class is created by reflection, so it needs a public no-argument constructor.
            // Any lookup or instantiation failure shows an error and leaves the current fragment
            // in place.
            clazz = Class.forName(name);
        } catch (ClassNotFoundException ex) {
            StaticLogger.debug(TAG, "Error while creating fragment instance", ex);
            showErrorToUser(getString(R.string.error) + ": " + ex.getMessage());
            return;
        }

        Constructor constructor;
        try {
            constructor = clazz.getConstructor();
        } catch (NoSuchMethodException ex) {
            showErrorToUser(getString(R.string.error) + ": " + ex.getMessage());
            return;
        }
        Fragment fragment;
        try {
            fragment = (Fragment) constructor.newInstance();
        } catch (IllegalAccessException | InstantiationException
                | InvocationTargetException ex) {
            showErrorToUser(getString(R.string.error) + ": " + ex.getMessage());
            return;
        }
        // An empty Bundle is not attached, so fragments opened without arguments get null from
        // getArguments().
        if (args.size() > 0) {
            fragment.setArguments(args);
        }

        final FragmentManager mgr = getSupportFragmentManager();
        final FragmentTransaction tr = mgr.beginTransaction();
        tr.replace(R.id.container_main, fragment, tag);
        tr.setTransition(FragmentTransaction.TRANSIT_NONE);
        // A choice that arrives after the activity state has been saved, e.g. in the background,
        // still replaces the screen; plain commit() would throw IllegalStateException there.
        tr.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // This clears the static flag so a new instance shows the email alert again.
        isVerifyEmailMessageShown = false;
        super.onDestroy();
    }

    /**
     * Events that arrive while the activity is not resumed are dropped, not queued.
     */
    public void onEventMainThread(ShowErrorSnack event) {
        if (isResumedState()) {
            showErrorToUser(event.getErrorMessStringId());
        }
    }

    public void onEventMainThread(ProfileUpdated event) {
        new ProfileHideShowProgress(false).postDelayed(50L);
        updateDrawer(event.getProfile());
    }

    @Override
    public void onEventMainThread(LogoutEvent event) {
        // After logout the state is the timetable (60), before the base class handles the event.
        mMenuState = AppConst.MENU_ITEM_TIMETABLE;
        isVerifyEmailMessageShown = false;
        super.onEventMainThread(event);
    }

    public void onEventMainThread(OneSignalBaseUrlPrefixChanged event) {
        // The cast picks the varargs overload with one null element, instead of passing a null
        // array.
        new OneSignalTask().executeOnThreadCustomExecutor((Void) null);
    }


    /**
     * A null user clears the avatar and hides both name fields. A user without an avatar url also
     * gets the avatar cleared, so no older image stays shown.
     */
    public void updateDrawer(User userData) {
        if (userData != null && !TextUtils.isEmpty(userData.getAvatarUrl())) {
            ImageLoader.getInstance()
                    .displayImage(
                            userData.getAvatarUrl(),
                            mProfileIcon,
                            ImageLoaderConfigStorage.getInstance()
                                    .getConfigMenuAvatar()
                    );
        } else {
            mProfileIcon.setImageDrawable(null);
        }

        if (userData != null) {
            if (!TextUtils.isEmpty(userData.getFirstName())) {
                mDrawerName.setVisibility(View.VISIBLE);
                mDrawerName.setText(userData.getFirstName());
            } else {
                mDrawerName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userData.getLastName())) {
                mDrawerSurname.setVisibility(View.VISIBLE);
                mDrawerSurname.setText(userData.getLastName());
            } else {
                mDrawerSurname.setVisibility(View.GONE);
            }
        } else {
            mDrawerName.setVisibility(View.GONE);
            mDrawerSurname.setVisibility(View.GONE);
        }

        // Counters are refreshed on every drawer update, including the one in each onResume.
        updateCounters();
    }

    public void onEventMainThread(CountersValueChanged event) {
        updateCounters();
    }

    /**
     * The badge of item 50 is unread posts plus the total of unread chats. For example, 3 unread
     * posts and 2 unread chats show 5.
     */
    private void updateCounters() {

        UnreadChatsByPostCounter unreadChatsByPostCounter =
                PrefWrapper.getInstance().getUnreadChatsByPostCounter();
        int counterPostsUnread = PrefWrapper.getInstance().getCounterPostsUnread();
        int totalUnreadChatsCount =
                unreadChatsByPostCounter.getTotalUnreadChatsCount();

        boolean needToNotifyDataSetChanged = false;

        if (mMainMenuItems != null) {
            for (IMenuListData item : mMainMenuItems) {
                if (item.getId() == AppConst.MENU_ITEM_POSTS) {
                    needToNotifyDataSetChanged = true;
                    int counter = counterPostsUnread + totalUnreadChatsCount;
                    item.setCounter(counter);
                }
            }
        }

        // The adapter is redrawn only when item 50 is in the menu. Without it, the counter values
        // are read but nothing changes.
        if (needToNotifyDataSetChanged) {
            this.mMenuAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(CloseDrawer event) {
        if (isResumedState()) {
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        }
    }

    public void onEventMainThread(MenuSelected event) {
        menuAction(event.getMenuId());
    }

    private void menuAction(int selectedMenuItem) {
        menuAction(selectedMenuItem, true);
    }

    private void menuAction(int selectedMenuItem, boolean ignoreSame) {
        StaticLogger.debug(
                this.getClass().getSimpleName(),
                "menuAction:" + selectedMenuItem
        );

        // With ignoreSame false, a request for the item already in mMenuState returns here. The
        // one-argument overload passes true, so the same item runs again, and showFragment then
        // skips a fragment whose tag is already present.
        if (mMenuState == selectedMenuItem && !ignoreSame) {
            return;
        }

        // Item 90 becomes the current state and the highlighted item only when
        // openMenuItemInfoInWebView() is true. Otherwise the info page opens in the
        // showInfoFragment branch chosen below, and mMenuState and the highlight stay on the
        // previous item.
        if ((selectedMenuItem != AppConst.MENU_ITEM_INFO)
                || App.getInstance().openMenuItemInfoInWebView()) {
            mMenuAdapter.setSelectedMenuItem(selectedMenuItem);
            mMenuState = selectedMenuItem;
        }

        switch (selectedMenuItem) {
            case AppConst.MENU_ITEM_PROFILE:
                showProfileFragment();
                break;
            case AppConst.MENU_ITEM_POSTS:
                showPostsFragment();
                break;
            case AppConst.MENU_ITEM_TIMETABLE:
                showTimetableFragment();
                break;
            case AppConst.MENU_ITEM_LECTURERS:
                showLecturersFragment();
                break;
            case AppConst.MENU_ITEM_PROMOTIONS:
                showPromotionsFragment();
                break;
            case AppConst.MENU_ITEM_VACANCIES:
                showVacancyListFragment();
                break;
            case AppConst.MENU_ITEM_INFO:
                showInfoFragment();
                break;
            case AppConst.MENU_ITEM_HELP:
                showHelpFragment();
                break;

        }

        // В зависимости от параметра ссылки открывает её
        // в кастомном табе либо в браузере либо в виде фрагмента

        if (selectedMenuItem >= AppConst.MENU_ITEM_LINKS_INIT) {

            //Ссылки
            final List<Link> links = Env.getInstance().getLinks();

            // Link ids sit on a grid of 1000 + 100 * index: index 0 is 1000, index 2 is 1200. An
            // id off that grid, or past the end of the list, opens nothing. Only the first
            // matching link is handled, because of the break below.
            for (int i = 0; i < links.size(); i++) {

                // Проверяем что идентификатор соответствует текущему элементу списка
                if (selectedMenuItem != (AppConst.MENU_ITEM_LINKS_INIT + AppConst.MENU_ITEM_LINKS_DIFF * i) ) {
                    continue;
                }

                // "in-app-web-browser" opens a Custom Tab with the toolbar colour, "web-view"
                // opens an InfoFragment in the container, and any other value goes to UrlOpener.
                if (links.get(i).getOpenIn().equals("in-app-web-browser")) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setDefaultColorSchemeParams(new CustomTabColorSchemeParams.Builder()
                            .setToolbarColor(getResources().getColor(R.color.toolbarBackgroundColor))
                            .build());
                    CustomTabsIntent intent = builder.build();
                    intent.launchUrl(MainActivity.this, Uri.parse(links.get(i).getUrl()));

                } else if (links.get(i).getOpenIn().equals("web-view")) {
                    final Bundle arguments = new Bundle();
                    arguments.putString(InfoFragment.ARG_URL, links.get(i).getUrl());
                    arguments.putString(InfoFragment.ARG_TITLE, links.get(i).getText());
                    showFragment(InfoFragment.class.getName(), arguments);
                } else {
                    UrlOpener.open(links.get(i).getUrl(), MainActivity.this);
                }

                break;
            }
        }

        invalidateOptionsMenu();
    }


    /**
     * The first listener only dismisses the dialog. The second one deletes.
     */
    private void startDeleteProfile() {
        Resources res = getResources();
        (
                new WarningDialog(
                        this, res.getString(R.string.event_warning_title),
                        res.getString(R.string.profile_warning_text),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new DismissWaringDialog().post();
                            }
                        },
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                continueDeleteProfile();
                            }
                        },
                        null
                )
        ).show();
    }

    private void continueDeleteProfile() {
        // The dialog is dismissed before the delete starts. The snackbar retry path reuses this
        // method.
        new DismissWaringDialog().post();
        new DeleteProfile().exec();
    }

    /**
     * This result is shown as a failure with a retry action. It appears only while resumed.
     */
    public void onEventMainThread(ProfileDeletedResult event) {
        if (isResumedState()) {
            Resources res = getResources();

            Snackbar.make(
                            toolbar,
                            res.getString(R.string.activity_main_delete_profile_no_success),
                            Snackbar.LENGTH_LONG
                    )
                    .setAction(
                            R.string.activity_event_delete_repeat,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    continueDeleteProfile();
                                }
                            }
                    )
                    .show();
        }
    }

    /**
     * Each error value is followed by a newline. For example, "a" and "b" give "a\nb\n". When
     * there are no errors or all values are empty, no snackbar appears.
     */
    public void onEventMainThread(ShowErrorEventActivity event) {
        String txtToShow = "";

        for (KeyValueError keyValueError : event.getResponseError()
                .getErrors()) {
            txtToShow += keyValueError.getValue();
            txtToShow += "\n";
        }

        if (TextUtils.isEmpty(txtToShow)) {
            return;
        }

        Snackbar.make(toolbar, txtToShow, Snackbar.LENGTH_LONG)
                .show();
    }

    /**
     * Only the exact value "posts" selects posts (50). Any other value selects the timetable (60).
     */
    private int getDefaultMenuItem() {
        String defaultMenuItem = getResources().getString(R.string.menu_item_default);

        if (defaultMenuItem.equals("posts")) {
            return AppConst.MENU_ITEM_POSTS;
        } else {
            return AppConst.MENU_ITEM_TIMETABLE;
        }
    }

    /**
     * Any non-zero integer in the resource counts as true.
     */
    private boolean showProfileOnStartIfGroupIdIsEmpty() {
        return getResources().getInteger(R.integer.show_profile_on_start_if_group_id_is_empty)
                != 0;
    }

}
