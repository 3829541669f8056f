package ru.dortalia.data.timetable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The shown week and its neighbours; a neighbour is null when the server has no such week.
 */
public class Weeks {

    @Expose
    @SerializedName("previous")
    private Week previous;

    @Expose
    @SerializedName("current")
    private Week current;

    @Expose
    @SerializedName("next")
    private Week next;

    public Weeks() {
    }

    @Nullable
    public Week getPrevious() {
        return previous;
    }

    @Nullable
    public Week getCurrent() {
        return current;
    }

    @Nullable
    public Week getNext() {
        return next;
    }
}
