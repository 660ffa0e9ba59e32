// Stand-in for the old Google Drive Android API (not served by any registry): a query matches a
// child when every one of its filters matches (no filters: everything matches).
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;

public final class Query {
    private final List<Filter> filters;

    private Query(List<Filter> filters) {
        this.filters = filters;
    }

    /** Used by DriveResourceClient (another package) to test one child. */
    public boolean matches(String title, String mimeType) {
        for (Filter filter : filters) {
            if (!filter.matches(title, mimeType)) {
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
