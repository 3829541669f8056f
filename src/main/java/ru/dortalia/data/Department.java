package ru.dortalia.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.dortalia.util.TextHelper;

/**
 * A lecturer's chair.
 */
public class Department implements Serializable {

    @Expose
    @SerializedName("name")
    private String name;

    public Department() {
    }

    /**
     * Never null, so Lecturer.contains can lower-case it.
     */
    public String getName() {
        return TextHelper.emptyIfNull(name);
    }
}
