/*
 * Drives the login and main screens under Robolectric against the local test server: sign-in,
 * sign-up, password reset, a wrong password, logout and profile deletion. Helpers open
 * LoginActivity, type into its fields and click its buttons. Because requests finish
 * asynchronously, tests then poll with TestSupport.await until the app has started the next
 * activity, shown a Snackbar or stored state. Results are read from the token repository, from the
 * PrefWrapper copies of the token and counters, and from the user repository, and a few tests also
 * ask the server directly.
 */
package ru.dortalia.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.TestSupport;
import ru.dortalia.activity.LoginActivity;
import ru.dortalia.activity.MainActivity;
import ru.dortalia.data.profile.User;
import ru.dortalia.pref.PrefWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 and 9 through LoginActivity and MainActivity against the stand-in's seed user
 * (student@example.com / secret1).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetServer();
    }

    private static LoginActivity openLogin() {
        // setup() runs create, start and resume, so the views exist and can be typed into at once.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String token() {
        return App.getInstance().getServiceContainer().getTokenRepository().get();
    }

    private static User storedUser() {
        return App.getInstance().getServiceContainer().getUserRepository().get();
    }

    /** Waits until an activity of the type is started, passing over others started before it. */
    private static void awaitStarted(Class<? extends Activity> type) {
        // getNextStartedActivity takes an intent off the shadow's queue, so each poll consumes one
        // started activity, and an activity of another type is dropped before the next one is
        // checked.
        TestSupport.await(() -> {
            Intent next = shadowOf(App.getInstance()).getNextStartedActivity();
            return next != null && type.getName().equals(next.getComponent().getClassName());
        });
    }

    private static void awaitSnackbar(Activity activity, String text) {
        TestSupport.await(() -> {
            // Looked up among the activity's views, and null until a Snackbar has been shown.
            TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            return snackbar != null && text.contentEquals(snackbar.getText());
        });
    }

    private static MainActivity openMainSignedIn() throws IOException {
        // Signs in through TestSupport before the activity is built, so MainActivity starts with a
        // token already in place.
        TestSupport.signIn();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Signs the seed user in on the login screen. */
    private static LoginActivity signIn() {
        LoginActivity login = openLogin();
        type(login, R.id.activity_login_email, "student@example.com");
        type(login, R.id.activity_login_password, "secret1");
        click(login, R.id.activity_login_submit);
        return login;
    }

    @Test
    public void signInStoresTokenLoadsProfileAndOpensMain() {
        LoginActivity login = signIn();

        awaitStarted(MainActivity.class);
        // The login screen closes itself once it has started MainActivity.
        assertTrue(login.isFinishing());
        assertNotNull(token());
        // The token is kept both in the repository and in preferences, and the two copies must
        // match.
        assertEquals(token(), PrefWrapper.getInstance().getApiToken());
        // Id 1 is the seed user's id in the server's data.
        assertEquals(1, storedUser().getId());
    }

    /** Signs a new user up on the login screen. */
    private static void signUp() {
        LoginActivity login = openLogin();
        // Switches the screen into sign-up mode before the name fields are filled.
        click(login, R.id.activity_login_go_sign_up);
        type(login, R.id.activity_login_last_name, "Петров");
        type(login, R.id.activity_login_first_name, "Пётр");
        type(login, R.id.activity_login_email, "petrov@example.com");
        type(login, R.id.activity_login_password, "secret2");
        click(login, R.id.activity_login_submit);
    }

    @Test
    public void signUpCreatesUserAndOpensMain() {
        signUp();

        awaitStarted(MainActivity.class);
        assertNotNull(token());
        assertEquals("petrov@example.com", storedUser().getEmail());
        assertEquals("Петров", storedUser().getLastName());
        // A newly signed-up user has not yet confirmed her e-mail.
        assertFalse(storedUser().isEmailVerified());
    }

    /**
     * Right after a sign-in the drawer's badge counts the stand-in's unread for that user: 4 posts
     * and 1 chat for the seed user; a logout forgets them, and a new user gets her own 7.
     */
    @Test
    public void theBadgeAfterASignInCountsThatUsersUnread() {
        // The badge is the sum of unread posts and unread chats: 4 + 1 = 5 for the seed user.
        signIn();
        MainActivity main = openStartedMain();
        TestSupport.await(() -> "5".equals(TestSupport.badge(main)));

        // Logout must zero the stored post counter, or the next user's badge would start from the
        // old count.
        shadowOf(main).clickMenuItem(R.id.menu_action_fragment_profile_logout);
        awaitStarted(LoginActivity.class);
        assertEquals(0, PrefWrapper.getInstance().getCounterPostsUnread());
        signUp();
        MainActivity second = openStartedMain();
        // The 7 comes only from the new user's own counters, so none of the first user's 5 carried
        // over.
        TestSupport.await(() -> "7".equals(TestSupport.badge(second)));
    }

    /** Opens the main screen that the login screen started. */
    private static MainActivity openStartedMain() {
        // A one-element array lets the lambda keep the intent it took off the queue, since each
        // poll consumes one; MainActivity is then built from that very intent, so any extras the
        // login screen set reach it.
        Intent[] next = {null};
        TestSupport.await(() -> (next[0] = shadowOf(App.getInstance()).getNextStartedActivity()) != null
                && MainActivity.class.getName().equals(next[0].getComponent().getClassName()));
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    @Test
    public void resetPasswordSaysWhereTheLinkWentAndReturnsToSignIn() {
        LoginActivity login = openLogin();
        click(login, R.id.activity_login_go_reset_password);
        // In reset mode the password field is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.activity_login_password).getVisibility());
        type(login, R.id.activity_login_email, "student@example.com");
        click(login, R.id.activity_login_submit);

        awaitSnackbar(login, "Ссылка для сброса пароля отправлена на student@example.com");
        // After the link is sent the screen is back in sign-in mode, and the password field shows
        // again.
        assertEquals(View.VISIBLE, login.findViewById(R.id.activity_login_password).getVisibility());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = openLogin();
        type(login, R.id.activity_login_email, "student@example.com");
        type(login, R.id.activity_login_password, "wrong");
        click(login, R.id.activity_login_submit);

        awaitSnackbar(login, "Неверный адрес эл. почты или пароль");
        // A refused sign-in stores no token and starts no activity.
        assertNull(token());
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
    }

    @Test
    public void logoutReturnsToLoginWithTokenAndUserGone() throws Exception {
        MainActivity main = openMainSignedIn();
        shadowOf(main).clickMenuItem(R.id.menu_action_fragment_profile_logout);

        awaitStarted(LoginActivity.class);
        // MainActivity must finish as well; this is polled because the logout answer arrives
        // asynchronously.
        TestSupport.await(main::isFinishing);
        assertNull(token());
        assertNull(PrefWrapper.getInstance().getApiToken());
        assertNull(storedUser());
    }

    @Test
    public void deleteProfileAsksThenRemovesUserAndReturnsToLogin() throws Exception {
        MainActivity main = openMainSignedIn();
        shadowOf(main).clickMenuItem(R.id.menu_action_fragment_profile_delete);
        // The delete item opens a warning dialog; ShadowDialog returns the latest one, and its
        // second button confirms the deletion.
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.dialog_warning_button_second).performClick();

        awaitStarted(LoginActivity.class);
        assertFalse(warning.isShowing());
        assertNull(token());
        assertNull(storedUser());
        // A 422 from a direct sign-in shows the account is gone on the server, not just cleared on
        // the device.
        assertEquals(422, signInStatus("student@example.com", "secret1"));
    }

    /** The stand-in's answer to a sign-in, asked directly. */
    private static int signInStatus(String email, String password) throws IOException {
        // Proxy.NO_PROXY keeps any system proxy out of the local request; getResponseCode returns
        // a 4xx status without throwing, unlike reading the input stream.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/students/auth/login")
                .openConnection(Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("email=" + email + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        return c.getResponseCode();
    }
}
