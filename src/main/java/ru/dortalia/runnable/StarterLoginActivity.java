package ru.dortalia.runnable;

import android.content.Intent;

import ru.dortalia.App;
import ru.dortalia.activity.LoginActivity;

/**
 * Opens the login screen from the application context. CLEAR_TASK drops whatever the task still
 * holds, so the login screen is the only one left even when several screens start it on logout.
 */
public class StarterLoginActivity implements Runnable {

    @Override
    public void run() {
        Intent intent = new Intent(App.getInstance(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        App.getInstance().startActivity(intent);
    }
}
