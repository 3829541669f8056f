package ru.dortalia;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ru.dortalia.activity.MainActivity;
import ru.dortalia.data.handshake.Handshake;
import ru.dortalia.data.handshake.HandshakeRepository;
import ru.dortalia.data.profile.User;
import ru.dortalia.pref.PrefWrapper;
import stubs.api.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the students API stand-in on 127.0.0.1 (started once, its state reset
 * through its own /__reset path) and a wait that runs the main looper until a condition holds.
 */
public final class TestSupport {
    private static ApiServer server;

    private TestSupport() {
    }

    /**
     * Starts the stand-in when nothing answers on its port, and resets its state to the seed.
     * Also drops what earlier tests left on the EventBus (their App and activities stay
     * registered in the shared default bus), keeping only this test's App.
     */
    public static void resetServer() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        EventBus.getDefault().register(App.getInstance());
        startServer();
    }

    /** Starts the stand-in, or resets it to the seed where it answers already. */
    public static void startServer() throws IOException {
        if (!call("POST", "/__reset")) {
            server = ApiServer.start(ApiServer.DEFAULT_PORT);
        }
    }

    /** Takes the stand-in down and waits until its port no longer answers. */
    public static void stopServer() {
        call("POST", "/__stop");
        server = null;
        long end = System.currentTimeMillis() + 5000;
        while (call("POST", "/__reset") && System.currentTimeMillis() < end) {
            Thread.yield();
        }
    }

    /**
     * Signs the seed user in on the stand-in and stores the token and the profile where the app
     * keeps them, as a finished sign-in leaves them. Returns the token.
     */
    public static String signIn() throws IOException {
        HttpURLConnection c = open("POST", "/students/auth/login");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write("email=student%40example.com&password=secret1".getBytes(StandardCharsets.UTF_8));
        String token = JsonParser.parseString(read(c)).getAsJsonObject().get("api_token").getAsString();
        App.getInstance().getServiceContainer().getTokenRepository().set(token);
        JsonObject user = JsonParser.parseString(read(open("GET", "/students/api/profile?api_token=" + token)))
                .getAsJsonObject().getAsJsonObject("user");
        PrefWrapper.getInstance().putProfile(new Gson().fromJson(user, User.class));
        return token;
    }

    /** Loads the stand-in's handshake as the splash does, for tests that open a screen directly. */
    public static void loadHandshake() {
        boolean[] loaded = {false};
        App.getInstance().getServiceContainer().getHandshakeRepository().fresh(new HandshakeRepository.Observer() {
            @Override
            public void onSuccess(Handshake handshake) {
                loaded[0] = true;
            }
        });
        await(() -> loaded[0]);
    }

    /** The unread badge on the posts row of the drawer. */
    public static String badge(MainActivity main) {
        RecyclerView menu = main.findViewById(R.id.listView_mainmenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if ("Новости".contentEquals(((TextView) row.findViewById(R.id.item_main_menu_name)).getText())) {
                return ((TextView) row.findViewById(R.id.item_main_menu_counter)).getText().toString();
            }
        }
        return null;
    }

    private static HttpURLConnection open(String method, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.DEFAULT_PORT + path)
                .openConnection(Proxy.NO_PROXY);
        c.setRequestMethod(method);
        c.setConnectTimeout(2000);
        return c;
    }

    private static String read(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static boolean call(String method, String path) {
        try {
            return open(method, path).getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper (and lets worker threads and the network go on) until cond holds, 10 s at most. */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Also moves the looper's clock on, so delayed posts come due as they would in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        fail("condition not reached in 10 s");
    }
}
