package ru.dortalia.data.handshake;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An additional profile attribute from the handshake. The user's values for it are stored under
 * its id, each value being one of the options.
 */
public class Attribute implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("is_multiple")
    private boolean isMultiple;

    @Expose
    @SerializedName("options")
    private List<String> options;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * True when several options may be chosen at once.
     */
    public boolean isMultiple() {
        return isMultiple;
    }

    public List<String> getOptions() {
        return options == null ? new ArrayList<String>() : new ArrayList<>(options);
    }
}
