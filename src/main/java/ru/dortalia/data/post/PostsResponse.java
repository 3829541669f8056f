/*
 * Holds one page of posts together with counters and three next_url fields, which this class
 * stores and returns without interpreting. It is mapped from JSON by Gson through @SerializedName,
 * and @Expose marks each field for Gson setups that exclude fields without it. equals and hashCode
 * cover all five fields, so two responses match only when their posts, counters and all next_url
 * values are equal.
 */
package ru.dortalia.data.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import ru.dortalia.data.NextUrlQueryArgs;
import ru.dortalia.data.profile.Counters;

public class PostsResponse implements Serializable {
    @Expose
    @SerializedName("counters")
    private Counters counters;
    @Expose
    @SerializedName("full_next_url")
    private String fullNextUrl;
    @Expose
    @SerializedName("next_url")
    private String nextUrl;
    @Expose
    @SerializedName("next_url_query_args")
    private NextUrlQueryArgs nextUrlQueryArgs;
    /**
     * Starts as an empty list because equals and hashCode read posts without a null check, so it
     * must stay non-null.
     */
    @Expose
    @SerializedName("posts")
    private ArrayList<Post> posts = new ArrayList<>();

    public PostsResponse() {
    }

    /**
     * Stores the given list itself, so later changes by the caller show through getPosts.
     */
    public PostsResponse(ArrayList<Post> posts) {
        this.posts = posts;
    }

    public ArrayList<Post> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
    }


    public NextUrlQueryArgs getNextUrlQueryArgs() {
        return nextUrlQueryArgs;
    }

    public void setNextUrlQueryArgs(NextUrlQueryArgs nextUrlQueryArgs) {
        this.nextUrlQueryArgs = nextUrlQueryArgs;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public String getFullNextUrl() {
        return fullNextUrl;
    }

    public void setFullNextUrl(String fullNextUrl) {
        this.fullNextUrl = fullNextUrl;
    }

    public Counters getCounters() {
        return counters;
    }

    public void setCounters(Counters counters) {
        this.counters = counters;
    }

    /**
     * The instanceof check lets a subclass instance compare equal to a PostsResponse that holds
     * the same values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PostsResponse)) return false;

        PostsResponse that = (PostsResponse) o;

        if (counters != null ? !counters.equals(that.counters) : that.counters != null) return false;
        if (nextUrlQueryArgs != null ? !nextUrlQueryArgs.equals(that.nextUrlQueryArgs) : that.nextUrlQueryArgs != null) return false;
        if (nextUrl != null ? !nextUrl.equals(that.nextUrl) : that.nextUrl != null) return false;
        if (fullNextUrl != null ? !fullNextUrl.equals(that.fullNextUrl) : that.fullNextUrl != null) return false;
        return posts.equals(that.posts);
    }

    @Override
    public int hashCode() {
        // Folds the same five fields that equals uses with the usual multiplier of 31, so equal
        // objects get equal hashes; a null field contributes 0.
        int result = counters != null ? counters.hashCode() : 0;
        result = 31 * result + (nextUrlQueryArgs != null ? nextUrlQueryArgs.hashCode() : 0);
        result = 31 * result + (nextUrl != null ? nextUrl.hashCode() : 0);
        result = 31 * result + (fullNextUrl != null ? fullNextUrl.hashCode() : 0);
        result = 31 * result + posts.hashCode();
        return result;
    }
}
