package ru.dortalia.event;

/**
 * Posted when the primary loading is over; the status code tells the splash how it ended.
 */
public class DoFinish extends BaseEvent {

    private final int statusCode;

    public DoFinish(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
