/*
 * Provides the country list from an in-memory copy, then from KeyValueStorage, then from
 * LocationService, through a blocking anySync or the callback-based any and fresh. Stored data
 * carries an expiry timestamp under a separate key, and deserialize treats expired or unstamped
 * data as absent, which forces a network fetch. Each successful fetch refreshes memory, storage
 * and the timestamp through serialize. Once the memory copy is set, neither anySync nor any checks
 * expiry again, so the TTL applies only when reloading from storage.
 */
package ru.dortalia.data.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.api.AuthorizedRequestCallback;
import ru.dortalia.api.location.CountryListResponseBody;
import ru.dortalia.api.location.LocationService;
import ru.dortalia.api.response.ErrorResponseBody;
import ru.dortalia.data.KeyValueStorage;
import ru.dortalia.service.now.Now;

public class CountryRepository {
    private static final String STORAGE_KEY = "countries";

    private final LocationService service;
    private final KeyValueStorage storage;
    private final Now now;
    /**
     * Lifetime of stored data in seconds; serialize converts it to milliseconds.
     */
    private final int ttl;

    private List<Country> countries;

    public CountryRepository(LocationService service, KeyValueStorage storage, Now now, int ttl) {
        this.service = service;
        this.storage = storage;
        this.now = now;
        this.ttl = ttl;
    }

    /**
     * Blocks the calling thread on call.execute(). An I/O error or an empty body returns an empty
     * list without caching it, so the next call tries the network again. A body without a
     * countries array, however, is cached as an empty list.
     */
    public List<Country> anySync() {
        if (this.countries == null) {
            this.countries = deserialize();
        }

        if (this.countries != null) {
            return new ArrayList<>(this.countries);
        }

        Call<CountryListResponseBody> call = service.getCountries();

        Response<CountryListResponseBody> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

        CountryListResponseBody body = response.body();

        if (body == null) {
            return new ArrayList<>();
        }

        this.countries = body.getCountries() != null ? body.getCountries() : new ArrayList<>();
        serialize(this.countries);

        return new ArrayList<>(this.countries);
    }

    public void any(final Observer observer) {
        if (this.countries == null) {
            this.countries = deserialize();
        }

        if (this.countries == null) {
            fresh(observer);
        } else {
            observer.onSuccess(new ArrayList<>(this.countries));
        }
    }

    public void fresh(final Observer observer) {
        service.getCountries().enqueue(new OnCallback(observer));
    }

    private void set(List<Country> countries) {
        this.countries = countries;
        serialize(this.countries);
    }

    /**
     * Returns null when the list or its timestamp is missing, or when the timestamp is earlier
     * than now. A timestamp equal to the current time still counts as valid.
     */
    private List<Country> deserialize() {
        List<Country> countries = storage.get(STORAGE_KEY, ArrayListCountry.class);
        if (countries == null) {
            return null;
        }

        Long expiresAt = storage.get(getExpiresAtKey(), Long.class);

        if (expiresAt == null) {
            return null;
        } else if (expiresAt < now.get().getTime()) {
            return null;
        }

        return countries;
    }

    private void serialize(List<Country> countries) {
        storage.set(STORAGE_KEY, countries);

        // Multiplying by 1000L makes the arithmetic long, so a large ttl cannot overflow int. For
        // example, ttl 3600 at time T gives T + 3,600,000 ms.
        Long expiresAt = now.get().getTime() + ttl * 1000L;
        storage.set(getExpiresAtKey(), expiresAt);
    }

    /**
     * The expiry stamp lives under its own key, "countries-expires-at", next to the list.
     */
    private String getExpiresAtKey() {
        return STORAGE_KEY + "-expires-at";
    }

    private static class ArrayListCountry extends ArrayList<Country> {
    }

    /**
     * Turns each Retrofit outcome into one observer call. A null body is reported as a connection
     * error, and a body without countries is cached as an empty list.
     */
    private class OnCallback extends AuthorizedRequestCallback<CountryListResponseBody> {

        private final Observer observer;

        OnCallback(Observer observer) {
            this.observer = observer;
        }

        @Override
        protected void onSuccessResponse(CountryListResponseBody body, Response<CountryListResponseBody> response, Call<CountryListResponseBody> call) {
            if (body == null) {
                observer.onFailure(getConnectionErrorException());
            } else {
                if (body.getCountries() != null) {
                    set(body.getCountries());
                } else {
                    set(new ArrayList<>());
                }
                observer.onSuccess(new ArrayList<>(Objects.requireNonNull(countries)));
            }
        }

        @Override
        protected void onErrorResponse(ErrorResponseBody body, Response<CountryListResponseBody> response, Call<CountryListResponseBody> call) {
            // Runs the base handler before reporting. The message of the first server error is
            // used when present, and a generic connection error otherwise.
            super.onErrorResponse(body, response, call);

            if (body != null && !body.hasNoErrors()) {
                observer.onFailure(new RuntimeException(Objects.requireNonNull(body.getFirstError()).getMessage()));
            } else {
                observer.onFailure(getConnectionErrorException());
            }
        }

        @Override
        public void onFailure(Call<CountryListResponseBody> call, Throwable t) {
            observer.onFailure(t);
        }
    }

    /**
     * Both callbacks are no-ops by default, so callers override only what they need.
     */
    public static class Observer {

        /**
         * Success response callback.
         */
        public void onSuccess(List<Country> countries) {
        }

        /**
         * Failure response callback.
         */
        public void onFailure(Throwable throwable) {
        }
    }
}
