/*
 * Supplies the lecturer list to callers through Observer callbacks. It serves the list from an
 * in-memory copy first, then from KeyValueStorage under the "lecturers" key, and fetches from
 * LecturerService only when both are empty. A successful fetch through OnCallback replaces the
 * memory copy and writes it back to storage before the observer is notified. Query variants wrap
 * the caller's observer in FilteringObserver, so filtering happens after the full list is loaded
 * and the cached list stays unfiltered. Observers receive a new list on success, so changing it
 * does not touch the cache.
 */
package ru.dortalia.data.lecturer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.api.AuthorizedRequestCallback;
import ru.dortalia.api.lecturer.LecturerListResponseBody;
import ru.dortalia.api.lecturer.LecturerService;
import ru.dortalia.api.response.ErrorResponseBody;
import ru.dortalia.data.KeyValueStorage;
import ru.dortalia.data.Lecturer;
import ru.dortalia.util.TextHelper;

public class LecturerRepository {
    private static final String STORAGE_KEY = "lecturers";

    private final LecturerService service;
    private final KeyValueStorage storage;

    /**
     * In-memory cache. It is null until loaded from storage or the network, and it is an empty
     * list after a fetch whose body had no lecturers.
     */
    private List<Lecturer> lecturers;

    public LecturerRepository(LecturerService service, KeyValueStorage storage) {
        this.service = service;
        this.storage = storage;
    }

    /**
     * Storage is read only while the memory copy is null. If storage also yields null, the request
     * is enqueued on the network and the observer is answered from OnCallback instead of directly
     * here.
     */
    public void any(Observer observer) {
        if (this.lecturers == null) {
            this.lecturers = deserialize();
        }

        if (this.lecturers == null) {
            fresh(observer);
        } else {
            observer.onSuccess(new ArrayList<>(this.lecturers));
        }
    }

    /**
     * An empty query (per TextHelper.isEmpty) means no filtering. For example, with query "ann"
     * only lecturers whose contains("ann") returns true reach the caller.
     */
    public void any(Observer observer, String query) {
        if (TextHelper.isEmpty(query)) {
            any(observer);
        } else {
            any(new FilteringObserver(observer, query));
        }
    }

    private void serialize(List<Lecturer> lecturers) {
        storage.set(STORAGE_KEY, lecturers);
    }

    private ArrayList<Lecturer> deserialize() {
        // ArrayListLecturer gives the storage a concrete class that carries the Lecturer element
        // type, which a plain ArrayList.class could not express.
        return storage.get(STORAGE_KEY, ArrayListLecturer.class);
    }

    private static class ArrayListLecturer extends ArrayList<Lecturer> {
    }

    /**
     * Ignores both caches and enqueues an asynchronous request, whose result reaches the observer
     * through OnCallback.
     */
    public void fresh(final Observer observer) {
        service.all(-1).enqueue(new OnCallback(observer));
    }

    public void fresh(final Observer observer, String query) {
        if (TextHelper.isEmpty(query)) {
            fresh(observer);
        } else {
            fresh(new FilteringObserver(observer, query));
        }
    }

    /**
     * Every successful fetch passes through here, which keeps memory and storage in step.
     */
    private void set(List<Lecturer> lecturers) {
        this.lecturers = lecturers;
        this.serialize(this.lecturers);
    }

    /**
     * Turns each Retrofit outcome into one observer call: onSuccess with the refreshed list, or
     * onFailure.
     */
    private class OnCallback extends AuthorizedRequestCallback<LecturerListResponseBody> {

        private final Observer observer;

        OnCallback(Observer observer) {
            this.observer = observer;
        }

        @Override
        protected void onSuccessResponse(LecturerListResponseBody body, Response<LecturerListResponseBody> response, Call<LecturerListResponseBody> call) {
            // A successful response with no body is reported as a connection error rather than as
            // an empty list.
            if (body == null) {
                observer.onFailure(getConnectionErrorException());
            } else {
                // A missing lecturer array is stored as an empty list, so the next any() call is
                // served from cache instead of going to the network again.
                if (body.getLecturers() != null) {
                    set(body.getLecturers());
                } else {
                    set(new ArrayList<>());
                }
                // Copies after set() so the observer cannot alter the cached list.
                observer.onSuccess(new ArrayList<>(Objects.requireNonNull(lecturers)));
            }
        }

        @Override
        protected void onErrorResponse(ErrorResponseBody body, Response<LecturerListResponseBody> response, Call<LecturerListResponseBody> call) {
            // The base handler runs first. The message of the first server error then becomes a
            // RuntimeException, and a generic connection error is used when there is no error
            // body.
            super.onErrorResponse(body, response, call);

            if (body != null && !body.hasNoErrors()) {
                observer.onFailure(new RuntimeException(Objects.requireNonNull(body.getFirstError()).getMessage()));
            } else {
                observer.onFailure(getConnectionErrorException());
            }
        }

        @Override
        public void onFailure(Call<LecturerListResponseBody> call, Throwable t) {
            observer.onFailure(t);
        }
    }

    /**
     * Both callbacks default to no-ops, so callers override only what they need.
     */
    public static class Observer {

        /**
         * Success response callback.
         */
        public void onSuccess(List<Lecturer> lecturers) {
        }

        /**
         * Failure response callback.
         */
        public void onFailure(Throwable throwable) {
        }
    }

    /**
     * Applied after loading: the wrapped observer sees only matching lecturers, while the cache
     * keeps the full list.
     */
    private static class FilteringObserver extends Observer {
        private final Observer observer;
        private final String query;

        public FilteringObserver(Observer observer, String query) {
            this.observer = observer;
            this.query = query;
        }

        @Override
        public void onSuccess(List<Lecturer> lecturers) {
            super.onSuccess(lecturers);

            List<Lecturer> filtered = new ArrayList<>();

            // Keeps the original order, and an empty result is still delivered as a success.
            for (Lecturer lecturer : lecturers) {
                if (lecturer.contains(query)) {
                    filtered.add(lecturer);
                }
            }

            this.observer.onSuccess(filtered);
        }

        @Override
        public void onFailure(Throwable throwable) {
            super.onFailure(throwable);
            // Failures are forwarded unfiltered.
            this.observer.onFailure(throwable);
        }
    }

}
