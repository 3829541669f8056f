package ru.dortalia.event.bid;

import ru.dortalia.data.ResponseError;
import ru.dortalia.event.BaseEvent;

/**
 * Carries a failed response whose error values the screen shows.
 */
public class ShowErrorEventActivity extends BaseEvent {

    private final ResponseError responseError;

    public ShowErrorEventActivity(ResponseError responseError) {
        this.responseError = responseError;
    }

    public ResponseError getResponseError() {
        return responseError;
    }
}
