// A small working replacement of Google Drive's app folder: files kept in the app's files dir (see DriveResourceClient).
package com.google.android.gms.drive;

public class Metadata {
    private final DriveId driveId;
    private final long fileSize;
    private final String title;

    Metadata(DriveId driveId, long fileSize, String title) {
        this.driveId = driveId;
        this.fileSize = fileSize;
        this.title = title;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getOriginalFilename() {
        return title;
    }

    public String getWebContentLink() {
        return null;
    }
}
