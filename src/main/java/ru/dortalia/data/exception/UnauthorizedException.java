package ru.dortalia.data.exception;

/**
 * The server answered 401 or 403: the session token is missing, expired or not allowed here.
 */
public class UnauthorizedException extends Exception {

    public UnauthorizedException() {
        super("Необходимо войти в приложение заново.");
    }
}
