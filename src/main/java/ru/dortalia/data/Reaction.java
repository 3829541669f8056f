package ru.dortalia.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A reaction of a post: its id, its emoji and how many users chose it.
 */
public class Reaction implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("emoji")
    private String emoji;
    @Expose
    @SerializedName("count")
    private int count;

    /**
     * A reaction known by its id only, as the id is all that is sent back to the server.
     */
    public static Reaction from(String id) {
        Reaction reaction = new Reaction();
        reaction.id = id;
        return reaction;
    }

    public String getId() {
        return id;
    }

    public String getEmoji() {
        return emoji;
    }

    public int getCount() {
        return count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Reaction)) return false;

        Reaction that = (Reaction) o;

        if (count != that.count) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return emoji != null ? emoji.equals(that.emoji) : that.emoji == null;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (emoji != null ? emoji.hashCode() : 0);
        result = 31 * result + count;
        return result;
    }
}
