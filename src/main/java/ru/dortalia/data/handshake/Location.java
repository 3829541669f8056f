/*
 * Wraps the handshake's country list so it can be Gson-parsed and Java-serialized.
 */
package ru.dortalia.data.handshake;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.dortalia.data.location.Country;

public class Location implements Serializable {

    @Expose
    @SerializedName("countries")
    private List<Country> countries = new ArrayList<>();

    public Location() {
    }

    /**
     * Gson may set the field to null from JSON, so null is mapped to a new empty list, and a copy
     * is returned otherwise.
     */
    public List<Country> getCountries() {
        if (countries == null) return new ArrayList<>();

        return new ArrayList<>(countries);
    }
}
