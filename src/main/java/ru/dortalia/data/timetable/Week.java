/*
 * Holds one week as Gson reads it under the start, end and parity keys. Timetable reaches it
 * through Weeks, and either date may be null when its key is absent.
 */
package ru.dortalia.data.timetable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One week of the timetable: Monday to Sunday and its parity.
 */
public class Week {

    @Expose
    @SerializedName("start")
    private Date startDate;

    @Expose
    @SerializedName("end")
    private Date endDate;

    @Expose
    @SerializedName("parity")
    private Parity parity;

    @Nullable
    public Date getStartDate() {
        return startDate;
    }

    @Nullable
    public Date getEndDate() {
        return endDate;
    }

    public Parity getParity() {
        return parity;
    }
}
