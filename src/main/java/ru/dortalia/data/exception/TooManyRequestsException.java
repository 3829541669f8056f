package ru.dortalia.data.exception;

/**
 * The server answered 429: the same request came again too soon.
 */
public class TooManyRequestsException extends Exception {

    public TooManyRequestsException() {
        super("Слишком много запросов. Повторите попытку позже.");
    }
}
