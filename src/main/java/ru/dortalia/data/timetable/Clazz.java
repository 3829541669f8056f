/*
 * Holds one timetable entry as Gson reads it from the server's JSON. Each field takes the value
 * under its @SerializedName key, and only getters read it, so nothing here changes after parsing.
 * Timetable keeps a list of these in the order shown.
 */
package ru.dortalia.data.timetable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One class of the timetable. The date is the day (its midnight); times are "HH:mm" as sent.
 */
public class Clazz {

    @Expose
    @SerializedName("id")
    private long id;

    /**
     * Timetable.getFirstTodayClazzPosition reduces this to an ISO date before comparing, so only
     * the calendar day counts, never the time part.
     */
    @Expose
    @SerializedName("date")
    private Date date;

    @Expose
    @SerializedName("starts_at")
    private String startsAt;

    @Expose
    @SerializedName("ends_at")
    private String endsAt;

    @Expose
    @SerializedName("subject")
    private String subject;

    @Expose
    @SerializedName("kind")
    private String kind;

    @Expose
    @SerializedName("room")
    private String room;

    @Expose
    @SerializedName("lecturer")
    private String lecturer;

    public long getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public String getStartsAt() {
        return startsAt;
    }

    public String getEndsAt() {
        return endsAt;
    }

    public String getSubject() {
        return subject;
    }

    public String getKind() {
        return kind;
    }

    public String getRoom() {
        return room;
    }

    public String getLecturer() {
        return lecturer;
    }
}
