/*
 * Gson body of the vacancy show answer, {"vacancy": {...}}; getVacancy is null when the key is
 * absent.
 */
package ru.dortalia.api.vacancy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dortalia.data.Vacancy;

public class VacancyResponseBody {
    @Expose
    @SerializedName("vacancy")
    private Vacancy vacancy;

    public Vacancy getVacancy() {
        return vacancy;
    }
}
