// A small working replacement of Google Drive's app folder: a query by title (see drive.DriveResourceClient).
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;

public class Query {
    private final List<Filter> filters;

    private Query(List<Filter> filters) {
        this.filters = filters;
    }

    /** True when a file of this title passes every filter; read by DriveResourceClient. */
    public boolean matches(String title) {
        for (Filter filter : filters) {
            if (!filter.title.equals(title)) {
                return false;
            }
        }
        return true;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(new ArrayList<>(filters));
        }
    }
}
