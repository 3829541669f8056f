/*
 * Gson model of a study group, a leaf of the handshake tree; it finds its parent program by
 * searching that tree.
 */
package ru.dortalia.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.dortalia.data.handshake.HandshakeManager;

public class Group implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("program_id")
    private int programId;

    @Expose
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public int getProgramId() {
        return programId;
    }

    public String getName() {
        return name;
    }

    /**
     * The program that holds this group in the current handshake's tree; null when none does.
     */
    public Program getProgram() {
        // Searches by this group's own id, not programId, in whatever handshake is loaded now;
        // with none loaded HandshakeManager gives an empty one, so the result is null.
        return HandshakeManager.getHandshake().getProgramByGroupId(id);
    }
}
