package ru.dortalia.data.timetable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Odd or even week of the term, named as the server names it.
 */
public class Parity {

    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
