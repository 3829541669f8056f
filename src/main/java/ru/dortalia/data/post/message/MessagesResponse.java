package ru.dortalia.data.post.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.dortalia.data.profile.Counters;

/**
 * The messages of a post's chat, oldest first, and the user's unread counters.
 */
public class MessagesResponse {
    @Expose
    @SerializedName("messages")
    private ArrayList<Message> messages = new ArrayList<>();
    @Expose
    @SerializedName("counters")
    private Counters counters;

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public Counters getCounters() {
        return counters;
    }
}
