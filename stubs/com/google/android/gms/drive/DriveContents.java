// Stand-in for the old Google Drive Android API (not served by any registry): contents are
// buffered in memory until DriveResourceClient.createFile writes them out.
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class DriveContents {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    DriveContents() {
    }

    public OutputStream getOutputStream() {
        return bytes;
    }
}
