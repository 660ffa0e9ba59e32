// Stand-in for the old Google Drive Android API (not served by any registry): the project only
// keeps this client as a "signed in" marker; it has no operations.
package com.google.android.gms.drive;

public class DriveClient {

    DriveClient() {
    }
}
