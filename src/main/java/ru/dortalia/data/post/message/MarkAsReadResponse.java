package ru.dortalia.data.post.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dortalia.data.profile.Counters;

/**
 * The answer to marking a chat read: the user's unread counters after it.
 */
public class MarkAsReadResponse {
    @Expose
    @SerializedName("counters")
    private Counters counters;

    public Counters getCounters() {
        return counters;
    }
}
