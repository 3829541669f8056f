package ru.dortalia.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.dortalia.data.handshake.HandshakeManager;

public class Program implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("faculty_id")
    private int facultyId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("groups")
    private List<Group> groups;

    public int getId() {
        return id;
    }

    public int getFacultyId() {
        return facultyId;
    }

    public String getName() {
        return name;
    }

    /**
     * Never null, as the handshake lookups require.
     */
    public List<Group> getGroups() {
        return groups == null ? new ArrayList<Group>() : groups;
    }

    /**
     * The faculty that holds this program in the current handshake's tree; null when none does.
     */
    public Faculty getFaculty() {
        return HandshakeManager.getHandshake().getFacultyByProgramId(id);
    }
}
