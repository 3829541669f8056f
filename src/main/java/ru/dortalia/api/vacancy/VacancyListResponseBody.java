package ru.dortalia.api.vacancy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dortalia.api.response.IterableResponseBody;
import ru.dortalia.data.Cursor;
import ru.dortalia.data.Vacancy;

/**
 * One page of vacancies with the query parameters of the next page, which are absent on the last
 * page.
 */
public class VacancyListResponseBody extends IterableResponseBody {
    @Expose
    @SerializedName("vacancies")
    private List<Vacancy> vacancies;

    @Expose
    @SerializedName("next_page")
    private Cursor.ParamBag nextPage;

    public List<Vacancy> getVacancies() {
        return vacancies;
    }

    public Cursor.ParamBag getNextPageParamBag() {
        return nextPage;
    }
}
