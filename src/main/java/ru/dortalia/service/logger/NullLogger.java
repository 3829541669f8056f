package ru.dortalia.service.logger;

/**
 * Drops everything; the container's default until a real logger is set.
 */
public class NullLogger implements ILogger {

    @Override
    public void debug(String tag, String message) {
    }

    @Override
    public void error(String tag, Throwable throwable) {
    }
}
