package ru.dortalia.api.timetable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.dortalia.consts.BaseApiConst;

/**
 * Timetable section of the students API, relative to <api>/students/api/timetable/.
 */
public interface TimetableService {

    /**
     * The week holding the date (yyyy-MM-dd) for the group, with its neighbours.
     */
    @GET("week")
    Call<TimetableWeekResponseBody> getTimetable(
            @Query(BaseApiConst.FIELD_GROUP_ID) int groupId,
            @Query(BaseApiConst.QUERY_DATE) String date
    );
}
