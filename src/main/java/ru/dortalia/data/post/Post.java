/*
 * Gson model of one post as the server sends it to the current user. Its equality covers every
 * field, including the per-user read, accepted and reaction state. A re-fetched copy therefore
 * equals the old one only when nothing changed.
 */
package ru.dortalia.data.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import ru.dortalia.data.Reaction;

/**
 * A post (news item) as the current user sees it: read and accepted state and the user's own
 * reaction are the user's.
 */
public class Post implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("text")
    private String text;
    /**
     * Kept as the server's string; no date parsing happens here.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("is_read")
    private boolean isRead;
    /**
     * The post asks the user to accept it.
     */
    @Expose
    @SerializedName("is_acceptance_required")
    private boolean isAcceptanceRequired;
    @Expose
    @SerializedName("is_accepted")
    private boolean isAccepted;
    /**
     * The id of the reaction the user chose, null when none.
     */
    @Expose
    @SerializedName("reaction_id")
    private String reactionId;
    /**
     * Starts empty, so a post whose JSON omits "reactions" still has a list. An explicit null from
     * the server sets it to null, which equals and hashCode allow for.
     */
    @Expose
    @SerializedName("reactions")
    private ArrayList<Reaction> reactions = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isAcceptanceRequired() {
        return isAcceptanceRequired;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    public String getReactionId() {
        return reactionId;
    }

    /**
     * Returns the held list itself, so changing it changes this post's equality and hash.
     */
    public ArrayList<Reaction> getReactions() {
        return reactions;
    }

    /**
     * Two posts with the same id are unequal once any field differs, e.g. isRead false against
     * true, so match the same post by getId. Reaction lists are compared element by element and in
     * order through Reaction.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Post)) return false;

        Post that = (Post) o;

        if (isRead != that.isRead) return false;
        if (isAcceptanceRequired != that.isAcceptanceRequired) return false;
        if (isAccepted != that.isAccepted) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (createdAt != null ? !createdAt.equals(that.createdAt) : that.createdAt != null) return false;
        if (reactionId != null ? !reactionId.equals(that.reactionId) : that.reactionId != null) return false;
        return reactions != null ? reactions.equals(that.reactions) : that.reactions == null;
    }

    /**
     * Mixes the same nine fields as equals, each step being result*31 plus the field's hash, with
     * booleans as 1 or 0. For example, a null id and null title give 0 after two steps.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (isRead ? 1 : 0);
        result = 31 * result + (isAcceptanceRequired ? 1 : 0);
        result = 31 * result + (isAccepted ? 1 : 0);
        result = 31 * result + (reactionId != null ? reactionId.hashCode() : 0);
        result = 31 * result + (reactions != null ? reactions.hashCode() : 0);
        return result;
    }
}
