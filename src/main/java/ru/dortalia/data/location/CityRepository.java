/*
 * Loads a region's cities with a blocking LocationService call. Each result is kept in a
 * WeakHashMap keyed by region id, whose entries may vanish once the key string is no longer
 * referenced elsewhere.
 */
package ru.dortalia.data.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.api.location.CityListResponseBody;
import ru.dortalia.api.location.LocationService;

public class CityRepository {

    private final LocationService service;
    WeakHashMap<String, List<City>> map = new WeakHashMap<>();

    public CityRepository(LocationService service) {
        this.service = service;
    }

    /**
     * Returns null on an I/O error or a missing body. A cache hit returns a copy, while a fresh
     * fetch returns the same list it just cached.
     */
    public List<City> anySync(String regionId) {
        List<City> list = map.get(regionId);

        if (list != null) {
            return new ArrayList<>(list);
        }

        Call<CityListResponseBody> call = service.getCities(regionId);

        Response<CityListResponseBody> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            return null;
        }

        if (response.body() == null) {
            return null;
        }

        map.put(regionId, response.body().getCities());

        return response.body().getCities();
    }

}
