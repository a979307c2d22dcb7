// A small working replacement of Google Drive's app folder: a query by title (see drive.DriveResourceClient).
package com.google.android.gms.drive.query;

public final class Filters {
    private Filters() {
    }

    public static Filter eq(SearchableField field, String value) {
        return new Filter(value);
    }
}
