package ru.dortalia.data.post.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dortalia.data.profile.Counters;

/**
 * The answer to sending a message: the message as stored and the user's unread counters.
 */
public class MessageResponse {
    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("counters")
    private Counters counters;

    public Message getMessage() {
        return message;
    }

    public Counters getCounters() {
        return counters;
    }
}
