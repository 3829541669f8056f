/*
 * Closes a screen through an event. onClick posts a FinishActivityEvent built for the given
 * activity class, and the listener holds only that class, not an activity instance.
 */
package ru.dortalia.listener;

import android.app.Activity;
import android.view.View;

import ru.dortalia.event.FinishActivityEvent;

/**
 * The toolbar's navigation (up) icon closes the screen it belongs to.
 */
public class ActivityNavigationOnClickListener implements View.OnClickListener {

    private final Class<? extends Activity> activityClass;

    /**
     * Private, so instances come only from createListener.
     */
    private ActivityNavigationOnClickListener(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    public static View.OnClickListener createListener(Class<? extends Activity> activityClass) {
        return new ActivityNavigationOnClickListener(activityClass);
    }

    @Override
    public void onClick(View v) {
        FinishActivityEvent.createFinishActivityEvent(activityClass).post();
    }
}
