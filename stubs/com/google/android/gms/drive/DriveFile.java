// Stand-in for the old Google Drive Android API (not served by any registry): a file is a
// regular local file.
package com.google.android.gms.drive;

public class DriveFile {
    final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }
}
