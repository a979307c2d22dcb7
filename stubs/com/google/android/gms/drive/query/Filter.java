// A small working replacement of Google Drive's app folder: a query by title (see drive.DriveResourceClient).
package com.google.android.gms.drive.query;

public class Filter {
    final String title;

    Filter(String title) {
        this.title = title;
    }
}
