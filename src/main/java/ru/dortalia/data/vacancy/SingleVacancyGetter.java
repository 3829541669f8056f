/*
 * Fetches one vacancy by id and answers through the observer's success or failure callback.
 */
package ru.dortalia.data.vacancy;

import ru.dortalia.data.Vacancy;

public interface SingleVacancyGetter {

    void get(int id, Observer observer);

    interface Observer {
        void onSuccess(Vacancy vacancy);

        void onFailure(Throwable throwable);
    }
}
