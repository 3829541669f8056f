/*
 * Gson body holding the "countries" array of a country list response. Unlike the city and region
 * bodies, getCountries returns the stored list itself, so a caller that changes it changes this
 * body.
 */
package ru.dortalia.api.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.dortalia.api.response.IterableResponseBody;
import ru.dortalia.data.location.Country;

public class CountryListResponseBody extends IterableResponseBody {

    @Expose
    @SerializedName("countries")
    private ArrayList<Country> countries;

    public ArrayList<Country> getCountries() {
        return this.countries == null
                ? new ArrayList<Country>()
                : this.countries;
    }

}
