/*
 * Gson model of a faculty in the handshake tree, holding its programs. Program.getFaculty finds a
 * faculty by searching these lists, so a program missing here has no faculty.
 */
package ru.dortalia.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Faculty implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("institute_id")
    private int instituteId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("programs")
    private List<Program> programs;

    public int getId() {
        return id;
    }

    public int getInstituteId() {
        return instituteId;
    }

    public String getName() {
        return name;
    }

    /**
     * Never null, as the handshake lookups require.
     */
    public List<Program> getPrograms() {
        // On null, each call returns a new empty list, so items added to it are not kept in the
        // faculty.
        return programs == null ? new ArrayList<Program>() : programs;
    }
}
