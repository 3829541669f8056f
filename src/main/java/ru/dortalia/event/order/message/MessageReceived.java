package ru.dortalia.event.order.message;

import ru.dortalia.event.BaseEvent;

/**
 * A new message arrived in the chat of the post.
 */
public class MessageReceived extends BaseEvent {

    private final String postId;

    public MessageReceived(String postId) {
        this.postId = postId;
    }

    public String getPostId() {
        return postId;
    }
}
