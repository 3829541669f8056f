package ru.dortalia.data.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dortalia.data.profile.Counters;

/**
 * The answer to getting or updating one post: the post and the user's unread counters.
 */
public class OnePostResponse {
    @Expose
    @SerializedName("post")
    private Post post;
    @Expose
    @SerializedName("counters")
    private Counters counters;

    public Post getPost() {
        return post;
    }

    public Counters getCounters() {
        return counters;
    }
}
