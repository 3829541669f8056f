package ru.dortalia.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The query arguments of the next page of a list, as the server gives them. The last page comes
 * without them.
 */
public class NextUrlQueryArgs implements Serializable {
    @Expose
    @SerializedName("page")
    private String page;

    public String getPage() {
        return page;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NextUrlQueryArgs)) return false;

        NextUrlQueryArgs that = (NextUrlQueryArgs) o;

        return page != null ? page.equals(that.page) : that.page == null;
    }

    @Override
    public int hashCode() {
        return page != null ? page.hashCode() : 0;
    }
}
