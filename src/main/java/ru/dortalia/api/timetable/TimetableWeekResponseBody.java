/*
 * Gson model of a timetable week answer: week information under the weeks key and the class list
 * under the classes key.
 */
package ru.dortalia.api.timetable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dortalia.data.timetable.Clazz;
import ru.dortalia.data.timetable.Weeks;

public class TimetableWeekResponseBody {

    @Expose
    @SerializedName("weeks")
    private Weeks weeks;

    @Expose
    @SerializedName("classes")
    private List<Clazz> clazzes;

    /**
     * Each getter returns null when its key is missing from the JSON.
     */
    @Nullable
    public Weeks getWeeks() {
        return weeks;
    }

    @Nullable
    public List<Clazz> getClazzes() {
        return clazzes;
    }
}
