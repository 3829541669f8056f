package ru.dortalia.event;

import de.greenrobot.event.EventBus;

import ru.dortalia.App;

/**
 * Base of every event on the default EventBus. Events may be posted from any thread; the
 * subscribers' onEventMainThread handlers run on the UI thread.
 */
public class BaseEvent {

    public void post() {
        EventBus.getDefault().post(this);
    }

    /**
     * Posts this event later through the UI handler, so it reaches the bus on the UI thread.
     */
    public void postDelayed(long delayMillis) {
        App.getInstance().getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                post();
            }
        }, delayMillis);
    }
}
