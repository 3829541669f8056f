/*
 * One flag for subscribers: true asks them to show the button, false to hide it.
 */
package ru.dortalia.event.profile;

import ru.dortalia.event.BaseEvent;

public class ProfileHideShowFab extends BaseEvent {

    private final boolean show;

    public ProfileHideShowFab(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
