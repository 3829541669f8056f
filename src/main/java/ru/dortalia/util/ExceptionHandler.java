package ru.dortalia.util;

import ru.dortalia.App;

/**
 * Reports a caught exception to the app's logger.
 */
public class ExceptionHandler {

    private ExceptionHandler() {
    }

    public static void report(Throwable throwable) {
        App.getInstance().getServiceContainer().getLogger().error("ExceptionHandler", throwable);
    }
}
