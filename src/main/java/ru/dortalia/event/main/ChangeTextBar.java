package ru.dortalia.event.main;

import ru.dortalia.event.BaseEvent;

/**
 * Sets the toolbar title: the text when it is non-empty, else the string resource (0 = none).
 */
public class ChangeTextBar extends BaseEvent {

    private final String text;
    private final int stringId;

    public ChangeTextBar(String text, int stringId) {
        this.text = text;
        this.stringId = stringId;
    }

    public ChangeTextBar(int stringId) {
        this(null, stringId);
    }

    public String getText() {
        return text;
    }

    public int getStringId() {
        return stringId;
    }
}
