/*
 * Robolectric tests of Home's upload of recordings to Drive. Each row inserted through the
 * recordings provider points at a file in the app's files dir. upload() goes through the sign-in
 * round trip with a made-up account result. The checks cover which files end up in the account's
 * folder under the files dir and each row's drive status, which the tests show as 0 before an
 * upload and 1 after it. The cases are rows already uploaded, no network, a cancel between files,
 * and deleted rows or missing files.
 */
package com.garletix.truerecorder;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.test.core.app.ApplicationProvider;

import com.garletix.truerecorder.provider.recordingtable.RecordingtableContentValues;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableCursor;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableSelection;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DriveUploadTest {
    Application app = ApplicationProvider.getApplicationContext();
    File folder = new File(app.getFilesDir(), "drive/me@x.com/Recordings - Call Recorder");

    /**
     * The file's content is its own name, so a copied file can be checked byte for byte. The new
     * row id is parsed from the inserted URI.
     */
    int row(String name, int favourite, int drive) throws Exception {
        File f = new File(app.getFilesDir(), name);
        Files.write(f.toPath(), name.getBytes());
        return (int) ContentUris.parseId(new RecordingtableContentValues().putFilename(f.getPath())
                .putFavourite(favourite).putDrivestatus(drive).insert(app));
    }

    Home home() {
        shadowOf(app).grantPermissions(READ_CONTACTS, READ_PHONE_STATE, GET_ACCOUNTS, RECORD_AUDIO);
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    /**
     * Expects a sign-in activity started with request code 0 that can be resolved. It answers
     * RESULT_OK with the account under the extra "googleSignInAccount", then idles so the upload
     * runs to the end.
     */
    Home upload(int... ids) {
        Home home = home();
        home.uploadFilesToDrive(ids);
        IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(0, signIn.requestCode);
        assertNotNull(app.getPackageManager().resolveActivity(signIn.intent, 0));
        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(
                "googleSignInAccount", GoogleSignInAccount.fromAccount(new Account("me@x.com", "com.google"))));
        AdsTest.idle();
        return home;
    }

    String[] uploaded() {
        // list() gives null when the folder does not exist, so this is only called after an upload
        // has created it.
        String[] names = folder.list();
        Arrays.sort(names);
        return names;
    }

    int drive(int id) {
        RecordingtableCursor c = new RecordingtableSelection().id(id).query(app);
        // The result of moveToFirst is not checked, so the id must still have a row.
        c.moveToFirst();
        return c.getDrivestatus();
    }

    @Test
    public void uploadsNewFilesOnceIntoOneFolder() throws Exception {
        // done already has status 1, so only a and fav are copied; the favourite flag has no
        // effect on the upload.
        int a = row("a.3gp", 0, 0), fav = row("fav.3gp", 1, 0), done = row("done.3gp", 0, 1);
        upload(a, fav, done);
        assertArrayEquals(new String[]{"a.3gp", "fav.3gp"}, uploaded());
        assertEquals("fav.3gp", new String(Files.readAllBytes(new File(folder, "fav.3gp").toPath())));
        assertEquals(1, drive(a));
        assertEquals(1, drive(fav));
        // The first upload has to create the folder; the second finds it and logs "Folder exist".
        assertTrue(AdsTest.logs("Home").contains("Folder not exist"));

        ShadowLog.clear();
        int b = row("b.3gp", 0, 0);
        // a, now at status 1, is passed again; the folder still lists each name once, and only b
        // is new.
        upload(a, b);
        assertArrayEquals(new String[]{"a.3gp", "b.3gp", "fav.3gp"}, uploaded());
        assertEquals(1, drive(b));
        assertTrue(AdsTest.logs("Home").contains("Folder exist"));
    }

    @Test
    public void noConnectionNoUpload() throws Exception {
        // A null active network makes Home refuse: it shows a toast, starts no sign-in, creates no
        // folder and leaves the row at 0.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Home home = home();
        int a = row("a.3gp", 0, 0);
        home.uploadFilesToDrive(new int[]{a});
        AdsTest.idle();
        assertEquals("Can not upload to Drive, Connection Not Available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertFalse(folder.exists());
        assertEquals(0, drive(a));
    }

    @Test
    public void cancelStopsBatchBeforeNextFile() throws Exception {
        int done = row("done.3gp", 0, 1), a = row("a.3gp", 0, 0), b = row("b.3gp", 0, 0);
        // The first call signs in and copies nothing, because done is skipped. The second call
        // then starts without a new sign-in result.
        Home home = upload(done);
        home.uploadFilesToDrive(new int[]{a, b});
        // The progress dialog is cancelled before the looper runs. a is still uploaded and b is
        // not, so the cancel is checked between files, not before the first one.
        ShadowDialog.getLatestDialog().cancel();
        AdsTest.idle();
        assertArrayEquals(new String[]{"a.3gp"}, uploaded());
        assertEquals(1, drive(a));
        assertEquals(0, drive(b));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void goneRowSkippedAndUnreadableFileNotMarkedUploaded() throws Exception {
        int gone = row("gone.3gp", 0, 0), lost = row("lost.3gp", 0, 0), a = row("a.3gp", 0, 0);
        // The deleted row is skipped without a message. The file that was removed from disk gets a
        // failure toast with its path and keeps status 0, and a is uploaded after both.
        new RecordingtableSelection().id(gone).delete(app);
        File missing = new File(app.getFilesDir(), "lost.3gp");
        missing.delete();
        upload(gone, lost, a);
        assertArrayEquals(new String[]{"a.3gp"}, uploaded());
        assertEquals(0, drive(lost));
        assertEquals(1, drive(a));
        assertEquals("Failed to Upload: " + missing.getPath(), ShadowToast.getTextOfLatestToast());
    }
}
