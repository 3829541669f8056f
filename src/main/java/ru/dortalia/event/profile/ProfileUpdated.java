package ru.dortalia.event.profile;

import androidx.annotation.Nullable;

import ru.dortalia.data.profile.User;
import ru.dortalia.event.BaseEvent;

/**
 * The profile was reloaded or saved; null means there was no token or no response.
 */
public class ProfileUpdated extends BaseEvent {

    @Nullable
    private final User profile;

    public ProfileUpdated(@Nullable User profile) {
        this.profile = profile;
    }

    @Nullable
    public User getProfile() {
        return profile;
    }
}
