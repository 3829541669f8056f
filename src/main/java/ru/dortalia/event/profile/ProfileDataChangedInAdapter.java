/*
 * Event that carries the id of its caller, or -1 when built without one; ProfileFragment redraws
 * its whole adapter when it receives it.
 */
package ru.dortalia.event.profile;

import ru.dortalia.event.BaseEvent;

public class ProfileDataChangedInAdapter extends BaseEvent {

    private int callerId;


    public ProfileDataChangedInAdapter() {
        this.callerId = -1;
    }


    public ProfileDataChangedInAdapter(int callerId) {
        this.callerId = callerId;
    }


    public int getCallerId() {
        return callerId;
    }
}
