// A small working replacement of Google Drive's app folder: a query by title (see drive.DriveResourceClient).
package com.google.android.gms.drive.query;

public final class SearchableField {
    public static final SearchableField TITLE = new SearchableField();

    private SearchableField() {
    }
}
