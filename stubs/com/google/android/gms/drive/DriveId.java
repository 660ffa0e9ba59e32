// Stand-in for the old Google Drive Android API (not served by any registry): an id is the path
// of the local file or directory; toString() gives that path.
package com.google.android.gms.drive;

import java.io.File;

public final class DriveId {
    final File file;

    DriveId(File file) {
        this.file = file;
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(this);
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
