// Stand-in for the old Google Drive Android API (not served by any registry): the metadata of one
// query result, giving only its id.
package com.google.android.gms.drive;

public final class Metadata {
    private final DriveId driveId;

    Metadata(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }
}
