package ru.dortalia.data;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page of a paged list: its items, the parameters that requested it (null for the first page
 * or a refresh) and the parameters of the next page (null on the last page).
 */
public class Cursor<T> {
    private final List<T> items;
    private final ParamBag currentPageParamBag;
    private final ParamBag nextPageParamBag;

    private Cursor(List<T> items, ParamBag currentPageParamBag, ParamBag nextPageParamBag) {
        this.items = items;
        this.currentPageParamBag = currentPageParamBag;
        this.nextPageParamBag = nextPageParamBag;
    }

    public static <T> Builder<T> newBuilder() {
        return new Builder<>();
    }

    public List<T> getItems() {
        return items;
    }

    public boolean hasCurrentPage() {
        return currentPageParamBag != null;
    }

    @Nullable
    public ParamBag getNextPageParamBag() {
        return nextPageParamBag;
    }

    /**
     * Query parameters of a page, sent as they are.
     */
    public static class ParamBag extends HashMap<String, String> {
    }

    public static class Builder<T> {
        private List<T> items = new ArrayList<>();
        private ParamBag currentPageParamBag;
        private ParamBag nextPageParamBag;

        public Builder<T> setItems(List<T> items) {
            this.items = items;
            return this;
        }

        public Builder<T> setCurrentPageParamBag(ParamBag currentPageParamBag) {
            this.currentPageParamBag = currentPageParamBag;
            return this;
        }

        public Builder<T> setNextPageParamBag(ParamBag nextPageParamBag) {
            this.nextPageParamBag = nextPageParamBag;
            return this;
        }

        public Cursor<T> build() {
            return new Cursor<>(items, currentPageParamBag, nextPageParamBag);
        }
    }
}
