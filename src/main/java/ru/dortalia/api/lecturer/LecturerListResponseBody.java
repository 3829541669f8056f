/*
 * Gson model of a lecturer list answer, with the other list bodies under IterableResponseBody.
 */
package ru.dortalia.api.lecturer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dortalia.api.response.IterableResponseBody;
import ru.dortalia.data.Lecturer;

public class LecturerListResponseBody extends IterableResponseBody {
    /**
     * Filled from the JSON array under the lecturers key.
     */
    @Expose
    @SerializedName("lecturers")
    private List<Lecturer> lecturers;

    /**
     * Null when the answer carries no list.
     */
    public List<Lecturer> getLecturers() {
        return lecturers;
    }
}
