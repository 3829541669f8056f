/*
 * Gson body holding the "cities" array of a city list response. getCities hands out a new copy, or
 * an empty list when the key was missing.
 */
package ru.dortalia.api.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.dortalia.api.response.IterableResponseBody;
import ru.dortalia.data.location.City;

public class CityListResponseBody extends IterableResponseBody {
    @Expose
    @SerializedName("cities")
    private ArrayList<City> cities;

    public List<City> getCities() {
        return this.cities == null
                ? new ArrayList<City>()
                : new ArrayList<>(this.cities);
    }
}
