package ru.dortalia.data.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Unread counters sent with the profile and the posts: unread posts, and unread chat messages
 * per post id.
 */
public class Counters implements Serializable {

    @Expose
    @SerializedName("posts_unread")
    private int postsUnread;

    @Expose
    @SerializedName("chats_unread")
    private HashMap<String, Integer> chatsUnread = new HashMap<>();

    public Counters() {
    }

    public int getPostsUnread() {
        return postsUnread;
    }

    /**
     * Null when the server sent "chats_unread": null.
     */
    public HashMap<String, Integer> getChatsUnread() {
        return chatsUnread;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Counters)) return false;

        Counters counters = (Counters) o;

        if (postsUnread != counters.postsUnread) return false;
        return chatsUnread != null ? chatsUnread.equals(counters.chatsUnread) : counters.chatsUnread == null;
    }

    @Override
    public int hashCode() {
        int result = postsUnread;
        result = 31 * result + (chatsUnread != null ? chatsUnread.hashCode() : 0);
        return result;
    }
}
