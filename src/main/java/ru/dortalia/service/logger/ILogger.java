package ru.dortalia.service.logger;

/**
 * The app's log sink, held by ServiceContainer.
 */
public interface ILogger {

    void debug(String tag, String message);

    void error(String tag, Throwable throwable);
}
