/*
 * Fetches one page of vacancies as a Cursor. The bag selects the page, and the observer gets
 * either the non-null cursor or the non-null throwable.
 */
package ru.dortalia.data.vacancy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.dortalia.data.Cursor;
import ru.dortalia.data.Vacancy;

public interface VacancyListGetter {

    /**
     * A null bag asks for the first page.
     */
    void get(@Nullable Cursor.ParamBag paramBag, Observer observer);

    interface Observer {
        void onSuccess(@NonNull Cursor<Vacancy> result);

        void onFailure(@NonNull Throwable throwable);
    }
}
