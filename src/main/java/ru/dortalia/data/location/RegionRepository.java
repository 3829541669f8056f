/*
 * Fetches a country's regions with a blocking LocationService call and memoizes each list in a
 * WeakHashMap keyed by country id. Entries may be dropped once the key is no longer strongly
 * referenced.
 */
package ru.dortalia.data.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.api.location.LocationService;
import ru.dortalia.api.location.RegionListResponseBody;

public class RegionRepository {

    private final LocationService service;
    WeakHashMap<String, List<Region>> map = new WeakHashMap<>();

    public RegionRepository(LocationService service) {
        this.service = service;
    }

    /**
     * Null means an I/O failure or no body. A body whose region list is null is stored as null, so
     * map.get misses and the next call fetches again.
     */
    public List<Region> anySync(String countryId) {
        List<Region> list = map.get(countryId);

        if (list != null) {
            return new ArrayList<>(list);
        }

        Call<RegionListResponseBody> call = service.getRegions(countryId);

        Response<RegionListResponseBody> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            return null;
        }

        if (response.body() == null) {
            return null;
        }

        List<Region> regions = response.body().getRegions();

        map.put(countryId, regions);

        return regions;
    }

}
