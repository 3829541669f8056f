/*
 * Shared base for the app's screens: it sets the subclass's layout, registers the activity on the
 * default EventBus and styles an optional toolbar with the id toolbar. Subclasses supply the
 * layout through getContentViewResId and may override getToolbarTitle and getSnackbarView. Bus
 * events drive title changes, keyboard hiding, logout and targeted finishing, and EventBus
 * delivers them on the main thread through its onEventMainThread naming convention. The activity
 * leaves the bus in onDestroy and tracks whether it is between onResume and onPause.
 */
package ru.dortalia.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import de.greenrobot.event.EventBus;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.event.FinishActivityEvent;
import ru.dortalia.event.main.ChangeTextBar;
import ru.dortalia.event.main.HideKeyboardPseudoEvent;
import ru.dortalia.event.main.LogoutEvent;
import ru.dortalia.listener.ActivityNavigationOnClickListener;
import ru.dortalia.runnable.StarterLoginActivity;
import ru.dortalia.util.AppDrawableCompat;
import ru.dortalia.util.ExceptionHandler;
import ru.dortalia.util.NotificationOpenedHandler;
import ru.dortalia.util.StaticLogger;
import ru.dortalia.util.TextHelper;
import ru.dortalia.util.imageloader.ImageLoaderConfigStorage;

public abstract class BaseActivity extends AppCompatActivity
{
    private static final String TAG = "BaseActivity";

    private boolean isResumedState;

    protected Toolbar toolbar;

    /**
     * Returning 0 makes onCreate skip the layout, the bus registration and the toolbar setup.
     */
    protected abstract int getContentViewResId();

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final int contentViewResId = getContentViewResId();
        // The early return leaves toolbar null and the activity off the bus, and the isRegistered
        // check in onDestroy copes with that.
        if (contentViewResId == 0) {
            StaticLogger.debug(TAG, "ContentView is uninitialized: " +
                    this.getClass().getSimpleName()
            );
            return;
        }
        setContentView(contentViewResId);
        // The check avoids registering the same subscriber twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ImageLoaderConfigStorage.getInstance().init(App.getInstance());
        initToolbar();
    }

    protected void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // Layouts without a toolbar are allowed; toolbar then stays null and setTitle ignores
        // every call.
        if (toolbar == null) {
            StaticLogger.debug(TAG, "Toolbar has not been found: " +
                    this.getClass().getSimpleName()
            );
            return;
        }
        setSupportActionBar(toolbar);
        AppDrawableCompat.setViewBackgroundDrawable(
                toolbar,
                R.drawable.toolbar_bg
        );
        toolbar.setTitleTextColor(
                ContextCompat.getColor(
                        this,
                        R.color.toolbarTitleColor
                )
        );
        // A null from getToolbarTitle becomes an empty title instead of the activity label. The
        // change still goes through the delayed setTitle below.
        setTitle(TextHelper.emptyIfNull(getToolbarTitle()));
        toolbar.setSubtitle(null);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(
                ActivityNavigationOnClickListener.createListener(getClass())
        );
    }

    protected String getToolbarTitle() {
        return null;
    }

    protected boolean isResumedState() {
        return isResumedState;
    }

    @Override
    protected void onPause()
    {
        // Cleared before super.onPause and set after super.onResume, so isResumedState() is true
        // only while the activity is fully resumed.
        isResumedState = false;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isResumedState = true;
    }

    protected void showMessageToUser(int messageId) {
        showMessageToUser(getString(messageId));
    }

    protected void showMessageToUser(final String message)
    {
        Snackbar.make(
                getSnackbarView(),
                message,
                Snackbar.LENGTH_LONG
        )
                .show();
    }

    protected void showAlertToUser(int messageId) {
        showAlertToUser(getString(messageId));
    }

    /**
     * The snackbar stays until it is dismissed. The empty OK action gives the user a button to
     * close it, since tapping a Snackbar action dismisses the snackbar.
     */
    protected void showAlertToUser(final String message)
    {
        Snackbar.make(
                getSnackbarView(),
                message,
                Snackbar.LENGTH_INDEFINITE
        )
                .setAction(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                    }
                })
                .setActionTextColor(
                        getResources().getColor(
                                R.color.snackbarActionTextColor
                        )
                )
                .show();
    }

    protected void showErrorToUser(int messageId) {
        showErrorToUser(getString(messageId));
    }

    protected void showErrorToUser(final String message)
    {
        Snackbar.make(
                getSnackbarView(),
                message,
                Snackbar.LENGTH_LONG
        ).show();
    }

    /**
     * Anchor for the showMessageToUser, showAlertToUser and showErrorToUser snackbars, which
     * subclasses can move by overriding this method. showSnackError ignores the override and
     * always uses the toolbar.
     */
    protected View getSnackbarView() {
        return toolbar;
    }

    protected void showSnackError(int messageId) {
        showSnackError(getString(messageId));
    }

    protected void showSnackError(final String errorText)
    {
        Snackbar.make(toolbar, errorText, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Non-empty text takes priority over the string resource id, and an event with neither changes
     * nothing.
     */
    public void onEventMainThread(final ChangeTextBar event)
    {
        if (!TextUtils.isEmpty(event.getText())) {
            setTitle(event.getText());
        } else if (event.getStringId() != 0) {
            setTitle(event.getStringId());
        }
    }

    /**
     * Activity.setTitle(int) also ends here through getText. The title is applied 100 ms later, so
     * a read straight after this call still sees the old title.
     */
    @Override
    public void setTitle(final CharSequence title) {
        if (toolbar == null) {
            return;
        }
        toolbar.postDelayed(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        toolbar.setTitle(title);
                    }
                },
                100
        );
    }

    private void hideKeyboard()
    {
        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void onEventMainThread(final HideKeyboardPseudoEvent event)
    {
        hideKeyboard();
    }

    /**
     * Every BaseActivity on the bus receives this event, so all of them finish. The login screen
     * is posted at 100 ms and finish at 200 ms, so login starts before this activity closes.
     */
    public void onEventMainThread(final LogoutEvent logoutEvent)
    {
        StaticLogger.debug(TAG, "Handling LogoutEvent");
        App.getInstance().getUiHandler().postDelayed(new StarterLoginActivity(), 100);
        App.getInstance().getUiHandler().postDelayed(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        finish();
                    }
                },
                200
        );
    }

    public void onEventMainThread(final FinishActivityEvent event)
    {
        StaticLogger.debug(TAG, getClass().getSimpleName(), "onEventMainThread(FinishActivityEvent)");
        // Compares exact classes, so an event aimed at a parent class does not finish its
        // subclasses.
        if (event.getClazz() != getClass()) {
            return;
        }
        finish();
    }

    @Override
    public void finish()
    {
        // When the splash screen has not been created, the default intent from
        // NotificationOpenedHandler is started before this activity finishes.
        if (!SplashActivity.hasBeenCreated()) {
            NotificationOpenedHandler.startDefaultIntent();
        }
        // A NullPointerException from the framework's finish is reported through ExceptionHandler
        // and not rethrown.
        try
        {
            super.finish();
        }
        catch (NullPointerException e) {
            ExceptionHandler.report(e);
        }
    }

    @Override
    protected void onDestroy()
    {
        StaticLogger.debug(TAG, "Destroying: " + getClass().getSimpleName());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        StaticLogger.debug(TAG, "Destroyed: " + getClass().getSimpleName());
    }
}
