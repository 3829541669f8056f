/*
 * Builds a LocationService whose Retrofit setup, base URL handling and HTTP client all come from
 * BaseServiceFactory.
 */
package ru.dortalia.api.location;

import ru.dortalia.api.BaseServiceFactory;

public class LocationServiceFactory extends BaseServiceFactory {

    public LocationServiceFactory(String baseUrl) {
        super(baseUrl);
    }

    public LocationService create() {
        return getRetrofit().create(LocationService.class);
    }

}
