package ru.dortalia.api.vacancy;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import ru.dortalia.consts.BaseApiConst;

/**
 * Paths are relative to <api>/students/api/vacancies/. The show path has no "./" in front:
 * Retrofit refuses a path value that would make a "." segment with it.
 */
public interface VacancyService {

    /**
     * The page's parameters go into the query as they are; an empty map asks for the first page.
     */
    @GET("./")
    Call<VacancyListResponseBody> index(@QueryMap Map<String, String> params);

    @GET("{" + BaseApiConst.PATH_PARAM_ID + "}")
    Call<VacancyResponseBody> show(@Path(BaseApiConst.PATH_PARAM_ID) int id);
}
