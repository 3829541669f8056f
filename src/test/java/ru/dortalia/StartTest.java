/*
 * Robolectric tests that launch SplashActivity against the local API server and check which screen
 * it opens next. Without a stored user it opens login, and with one it opens main. When the server
 * is down it shows an error text, and its retry button leads on to login once the server is back.
 * awaitNextActivity polls the application's started-activity queue through TestSupport.await, and
 * find searches a view tree for a TextView by its text.
 */
package ru.dortalia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import ru.dortalia.activity.LoginActivity;
import ru.dortalia.activity.MainActivity;
import ru.dortalia.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: App and the launcher SplashActivity against the API stand-in. The first test is also the
 * README's start: it leaves target/start.png of the screen the start reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * Set inside awaitNextActivity's lambda, so the intent found there is kept for the caller.
     */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        // Resets the server data and the EventBus registrations, so each test starts from the
        // seed.
        TestSupport.resetServer();
    }

    @Test
    public void withoutStoredUserStartReachesLogin() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), awaitNextActivity().getComponent().getClassName());

        // Builds login from the very intent splash sent, then measures and lays it out at a fixed
        // 720×1280 so the drawing has a known size.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        View root = login.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory has to exist
        // already; quality 100 has no effect on PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void withStoredUserStartReachesMain() throws Exception {
        // Stores the token and profile before splash starts, so splash finds a signed-in user.
        TestSupport.signIn();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), awaitNextActivity().getComponent().getClassName());
    }

    @Test
    public void withoutServerRetryRepeatsHandshake() throws Exception {
        TestSupport.stopServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View root = splash.findViewById(R.id.activity_splash_root_layout);
        // Waits for the error text while the handshake fails, then checks that no screen was
        // started meanwhile.
        TestSupport.await(() -> find(root, splash.getString(R.string.connection_error)) != null);
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());

        TestSupport.startServer();
        // No user is stored, so a successful retried handshake must go on to login.
        find(root, splash.getString(R.string.retry)).performClick();
        assertEquals(LoginActivity.class.getName(), awaitNextActivity().getComponent().getClassName());
    }

    private Intent awaitNextActivity() {
        // getNextStartedActivity takes the intent off the queue, so the assignment keeps it; a
        // second read would return null.
        TestSupport.await(() -> (next = shadowOf(App.getInstance()).getNextStartedActivity()) != null);
        assertNotNull(next);
        return next;
    }

    /**
     * Depth-first search that returns the first matching TextView, or null; contentEquals compares
     * against the possibly spanned CharSequence.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
