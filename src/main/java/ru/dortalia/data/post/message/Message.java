package ru.dortalia.data.post.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message of the chat about a post.
 */
public class Message {
    @Expose
    @SerializedName("text")
    private String text;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    /**
     * True for the messages the current user wrote.
     */
    @Expose
    @SerializedName("is_mine")
    private boolean isMine;

    public String getText() {
        return text;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isMine() {
        return isMine;
    }
}
