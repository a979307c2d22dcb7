// A small working replacement of Google Drive's app folder: files kept in the app's files dir (see DriveResourceClient).
package com.google.android.gms.drive;

public class DriveClient {
    DriveClient() {
    }
}
