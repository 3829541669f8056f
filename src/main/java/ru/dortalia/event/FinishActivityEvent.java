/*
 * Carries the activity class to finish. The constructor is private, so instances come only from
 * the factory, and the getter widens the type to Class<?>.
 */
package ru.dortalia.event;

import android.app.Activity;

/**
 * Finishes the live activities of exactly the given class.
 */
public class FinishActivityEvent extends BaseEvent {

    private final Class<? extends Activity> clazz;

    private FinishActivityEvent(Class<? extends Activity> clazz) {
        this.clazz = clazz;
    }

    public static FinishActivityEvent createFinishActivityEvent(Class<? extends Activity> clazz) {
        return new FinishActivityEvent(clazz);
    }

    public Class<?> getClazz() {
        return clazz;
    }
}
