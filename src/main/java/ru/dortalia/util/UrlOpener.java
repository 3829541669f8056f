package ru.dortalia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ru.dortalia.App;

/**
 * Opens a url in the app that handles it (a browser for web links).
 */
public class UrlOpener {

    /**
     * From the application context, so FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void open(String url) {
        open(url, App.getInstance());
    }

    /**
     * A context that is not an activity gets FLAG_ACTIVITY_NEW_TASK.
     */
    public static void open(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
