package ru.dortalia.util;

import ru.dortalia.App;

/**
 * Debug logging through the app's logger; the parts are joined with spaces.
 */
public class StaticLogger {

    private StaticLogger() {
    }

    public static void debug(String tag, Object... parts) {
        StringBuilder message = new StringBuilder();
        for (Object part : parts) {
            if (message.length() > 0) {
                message.append(' ');
            }
            message.append(part);
        }
        App.getInstance().getServiceContainer().getLogger().debug(tag, message.toString());
    }
}
