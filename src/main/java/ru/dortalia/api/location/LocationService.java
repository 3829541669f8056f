/*
 * Retrofit calls for a location cascade: countries, then regions filtered by country_id, then
 * cities filtered by region_id.
 */
package ru.dortalia.api.location;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LocationService {

    String QUERY_COUNTRY_ID = "country_id";
    String QUERY_REGION_ID = "region_id";

    String PATH_COUNTRY_INDEX = "./countries";
    String PATH_REGION_INDEX = "./regions";
    String PATH_CITY_INDEX = "./cities";

    @GET(LocationService.PATH_COUNTRY_INDEX)
    Call<CountryListResponseBody> getCountries();

    @GET(LocationService.PATH_REGION_INDEX)
    Call<RegionListResponseBody> getRegions(@Query(LocationService.QUERY_COUNTRY_ID) String countryId);

    @GET(LocationService.PATH_CITY_INDEX)
    Call<CityListResponseBody> getCities(@Query(LocationService.QUERY_REGION_ID) String regionId);

}
