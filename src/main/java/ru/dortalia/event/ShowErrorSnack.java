package ru.dortalia.event;

/**
 * Shows the error string resource in a snackbar of the main screen.
 */
public class ShowErrorSnack extends BaseEvent {

    private final int errorMessStringId;

    public ShowErrorSnack(int errorMessStringId) {
        this.errorMessStringId = errorMessStringId;
    }

    public int getErrorMessStringId() {
        return errorMessStringId;
    }
}
