/*
 * One flag for subscribers: true shows the progress, false hides it, as the bottom sheet posts.
 */
package ru.dortalia.event.profile;

import ru.dortalia.event.BaseEvent;

public class ProfileHideShowProgress extends BaseEvent {

    private final boolean show;

    public ProfileHideShowProgress(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
