package ru.dortalia.data.timetable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import ru.dortalia.App;
import ru.dortalia.util.DateTimeHelper;

/**
 * The classes of one group's week as they are cached: the group, the week's Monday, the week with
 * its neighbours and the classes in the order the list shows them.
 */
public class Timetable {

    @Expose
    @SerializedName("group_id")
    private int groupId;

    @Expose
    @SerializedName("date")
    private Date date;

    @Expose
    @SerializedName("weeks")
    private Weeks weeks;

    @Expose
    @SerializedName("classes")
    private List<Clazz> clazzes;

    public Timetable(int groupId, Date date, Weeks weeks, List<Clazz> clazzes) {
        this.groupId = groupId;
        this.date = date;
        this.weeks = weeks;
        this.clazzes = clazzes;
    }

    public int getGroupId() {
        return groupId;
    }

    public Date getDate() {
        return date;
    }

    public boolean hasPrevWeek() {
        return weeks.getPrevious() != null;
    }

    public boolean hasNextWeek() {
        return weeks.getNext() != null;
    }

    @Nullable
    public Week getPrevWeek() {
        return weeks.getPrevious();
    }

    @Nullable
    public Week getCurrentWeek() {
        return weeks.getCurrent();
    }

    @Nullable
    public Week getNextWeek() {
        return weeks.getNext();
    }

    public List<Clazz> getClazzes() {
        return clazzes;
    }

    /**
     * @return the list position of the first class held today, or null when none is today
     */
    @Nullable
    public Integer getFirstTodayClazzPosition() {
        DateTimeHelper helper = DateTimeHelper.getInstance();
        String today = helper.toIso8601DateFromJavaDate(
                App.getInstance().getServiceContainer().getNow().get());
        for (int i = 0; i < clazzes.size(); i++) {
            if (today.equals(helper.toIso8601DateFromJavaDate(clazzes.get(i).getDate()))) {
                return i;
            }
        }
        return null;
    }
}
