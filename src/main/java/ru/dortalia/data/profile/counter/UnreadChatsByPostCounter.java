package ru.dortalia.data.profile.counter;

import java.util.Map;

/**
 * Unread chat messages per post id.
 */
public class UnreadChatsByPostCounter {

    private final Map<String, Integer> unreadByPostId;

    /**
     * A null map counts as no unread chats.
     */
    public UnreadChatsByPostCounter(Map<String, Integer> unreadByPostId) {
        this.unreadByPostId = unreadByPostId;
    }

    public int getTotalUnreadChatsCount() {
        int total = 0;
        if (unreadByPostId != null) {
            for (Integer count : unreadByPostId.values()) {
                total += count;
            }
        }
        return total;
    }
}
