// Stand-in for the old Google Drive Android API (not served by any registry): "Drive" is the
// local folder <filesDir>/drive/<account email> ("default" if there is no account or email).
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    private Drive() {
    }

    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        return new DriveClient();
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        String name = account != null && account.getEmail() != null ? account.getEmail() : "default";
        return new DriveResourceClient(new File(context.getFilesDir(), "drive/" + name));
    }
}
