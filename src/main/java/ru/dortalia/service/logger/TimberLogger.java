package ru.dortalia.service.logger;

import timber.log.Timber;

/**
 * Logs through Timber, so the output goes to whatever trees are planted.
 */
public class TimberLogger implements ILogger {

    @Override
    public void debug(String tag, String message) {
        Timber.tag(tag).d(message);
    }

    @Override
    public void error(String tag, Throwable throwable) {
        Timber.tag(tag).e(throwable);
    }
}
