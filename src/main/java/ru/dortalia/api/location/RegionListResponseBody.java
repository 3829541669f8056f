/*
 * Gson body holding the "regions" array of a region list response. getRegions hands out a new
 * copy, or an empty list when the key was missing.
 */
package ru.dortalia.api.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.dortalia.api.response.IterableResponseBody;
import ru.dortalia.data.location.Region;

public class RegionListResponseBody extends IterableResponseBody {

    @Expose
    @SerializedName("regions")
    private ArrayList<Region> regions;

    public ArrayList<Region> getRegions() {
        return this.regions == null
                ? new ArrayList<Region>()
                : new ArrayList<>(this.regions);
    }

}
