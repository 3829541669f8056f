package ru.dortalia.api.lecturer;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.dortalia.consts.BaseApiConst;

public interface LecturerService {

    /**
     * "./" is the base URL's own path, <api>/students/api/lecturers/. A limit of -1 asks for all.
     */
    @GET("./")
    Call<LecturerListResponseBody> all(@Query(BaseApiConst.QUERY_LIMIT) int limit);
}
