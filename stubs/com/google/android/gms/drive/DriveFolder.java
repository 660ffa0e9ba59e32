// Stand-in for the old Google Drive Android API (not served by any registry): a folder is a
// local directory.
package com.google.android.gms.drive;

public class DriveFolder {
    public static final String MIME_TYPE = "application/vnd.google-apps.folder";

    private final DriveId driveId;

    DriveFolder(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }
}
