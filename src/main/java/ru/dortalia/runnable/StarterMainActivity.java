package ru.dortalia.runnable;

import android.content.Intent;

import ru.dortalia.App;
import ru.dortalia.activity.MainActivity;
import ru.dortalia.consts.AppConst;

/**
 * Opens the main screen from the application context, on the given menu item or, without one, on
 * MainActivity's default item.
 */
public class StarterMainActivity implements Runnable {

    private final Integer menuItemId;

    public StarterMainActivity() {
        this.menuItemId = null;
    }

    public StarterMainActivity(int menuItemId) {
        this.menuItemId = menuItemId;
    }

    @Override
    public void run() {
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        if (menuItemId != null) {
            intent.putExtra(AppConst.INTENT_ARG_MENU_ITEM_ID, (int) menuItemId);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        App.getInstance().startActivity(intent);
    }
}
