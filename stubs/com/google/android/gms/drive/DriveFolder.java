// A small working replacement of Google Drive's app folder: files kept in the app's files dir (see DriveResourceClient).
package com.google.android.gms.drive;

import java.io.File;

public class DriveFolder {
    final File dir;

    DriveFolder(File dir) {
        this.dir = dir;
    }
}
