/*
 * The list is handed over as given, not copied, so a subscriber that changes it changes the
 * poster's list too. The caller id lets each subscriber keep only its own result.
 */
package ru.dortalia.event.profile;

import java.util.ArrayList;

import ru.dortalia.event.BaseEvent;
import ru.dortalia.interfaces.IProfileData;

/**
 * The profile rows built for the screen with the given caller id.
 */
public class ProfileDataListPrepared extends BaseEvent {

    private final ArrayList<IProfileData> dataList;
    private final int callerId;

    public ProfileDataListPrepared(ArrayList<IProfileData> dataList, int callerId) {
        this.dataList = dataList;
        this.callerId = callerId;
    }

    public ArrayList<IProfileData> getDataList() {
        return dataList;
    }

    public int getCallerId() {
        return callerId;
    }
}
