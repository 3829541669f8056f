/*
 * Stand-in for KLog (com.socks.library), which no registry serves: only the call the app makes,
 * logging through android.util.Log.
 */
package com.socks.library;

import android.util.Log;

public final class KLog {
    private KLog() {
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
