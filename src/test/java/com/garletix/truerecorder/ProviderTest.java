/*
 * Exercises the recording and people content-provider helpers, the RecordSettings preference
 * reader, and RecordingItem's parcel form. row inserts one recording with a five-second duration
 * and a filename under the app's files directory; SettingsTest reuses it. The grouped-query test
 * passes a query kind as the selection and a filter as the sort argument through a plain
 * ContentResolver query. groups flattens the result into "number:count:time," entries so it can be
 * compared in one string. RecordSettings caches one instance, so each preference change is
 * followed by resetInstance before getInstance reads again.
 */
package com.garletix.truerecorder;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Parcel;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.garletix.truerecorder.model.*;
import com.garletix.truerecorder.provider.peopletable.*;
import com.garletix.truerecorder.provider.recordingtable.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    Context app = ApplicationProvider.getApplicationContext();

    /**
     * Static so other tests can seed rows; only the path is stored, and no file is created here.
     */
    static void row(Context c, String name, String number, long time, int fav) {
        new RecordingtableContentValues().putName(name).putNumber(number).putDuration(5)
                .putDatetime(time).putFavourite(fav).putFilename(new File(c.getFilesDir(), name).getPath()).insert(c);
    }

    @Test
    public void selectionsQueryUpdateAndCount() {
        row(app, "Ann", "111", 1000, 0);
        row(app, "Bob", "222", 2000, 0);
        RecordingtableCursor c = new RecordingtableSelection().number("111").query(app);
        assertTrue(c.moveToFirst());
        assertEquals("Ann", c.getName());
        assertEquals(1000L, (long) c.getDatetime());
        c.close();
        // Passing two numbers matches either one, so both rows count.
        assertEquals(2, new RecordingtableSelection().number("111", "222").count(app.getContentResolver()));
        // The bound is inclusive: Ann at 1000 matches, Bob at 2000 does not.
        assertEquals(1, new RecordingtableSelection().datetimeLtEq(1000).count(app.getContentResolver()));
        // update returns how many rows changed: only Bob's.
        assertEquals(1, new RecordingtableContentValues().putFavourite(1)
                .update(app, new RecordingtableSelection().number("222")));
        assertEquals(1, new RecordingtableSelection().favourite(1).and().name("Bob").count(app.getContentResolver()));
        new PeopletableContentValues().putNumber("111").insert(app);
        assertEquals(1, new PeopletableSelection().number("111").count(app.getContentResolver()));
        assertEquals(0, new PeopletableSelection().number("222").count(app.getContentResolver()));
    }

    @Test
    public void groupedQueryOneRowPerNumberNewestFirst() {
        row(app, "Ann", "111", 1000, 1);
        row(app, "Ann", "111", 3000, 0);
        row(app, "Bob", "222", 2000, 1);
        // "group" folds Ann's two rows into one entry with count 2 and newest time 3000, ordered
        // before Bob's 2000.
        assertEquals("111:2:3000,222:1:2000,", groups("group", null));
        // The filter matches a name here ("Bob"), and in the next line part of a number ("11"
        // within 111).
        assertEquals("222:1:2000,", groups("group", "Bob"));
        assertEquals("111:2:3000,", groups("group", "11"));
        // "favourite" lists only favourite rows, one per entry, newest first. Ann's row at 3000 is
        // not a favourite, so Ann appears with her 1000 row and a count of 1.
        assertEquals("222:1:2000,111:1:1000,", groups("favourite", ""));
    }

    String groups(String kind, String filter) {
        Cursor c = app.getContentResolver().query(RecordingtableColumns.CONTENT_URI, null, kind, null, filter);
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) s.append(c.getString(2) + ":" + c.getInt(3) + ":" + c.getLong(4) + ",");
        c.close();
        return s.toString();
    }

    @Test
    public void recordSettingsReadEveryCode() {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
        RecordSettings.resetInstance();
        RecordSettings s = RecordSettings.getInstance(app);
        // With no stored preferences, the defaults are audio source 4 and output format 3.
        assertEquals(4, s.audioSource); // VOICE_CALL
        assertEquals(3, s.outputFormat);
        int[] seconds = {0, 30, 60, 120};
        // Each code 0 to 3 goes to recording type and incoming duration, and 3-code goes to
        // outgoing duration. For example, code 1 gives incoming on, outgoing off, incoming minimum
        // seconds[1]=30 and outgoing minimum seconds[2]=60; code 3 turns both directions off.
        for (int code = 0; code < 4; code++) {
            p.edit().putString(app.getString(R.string.key_recording_type), "" + code)
                    .putString(app.getString(R.string.key_incoming_duration), "" + code)
                    .putString(app.getString(R.string.key_outgoing_duration), "" + (3 - code))
                    .putString(app.getString(R.string.key_audio_source), "1")
                    .putString(app.getString(R.string.key_recording_format), "6").commit();
            RecordSettings.resetInstance();
            s = RecordSettings.getInstance(app);
            assertEquals(code < 2, s.recordIncoming);
            assertEquals(code % 2 == 0 && code < 3, s.recordOutgoing);
            assertEquals(seconds[code], s.incomingMinimumDuration);
            assertEquals(seconds[3 - code], s.outgoingMinimumDuration);
            assertEquals(1, s.audioSource);
            assertEquals(6, s.outputFormat);
        }
        // Resetting keeps the instance built from these values out of later tests.
        RecordSettings.resetInstance();
    }

    @Test
    public void recordingItemSurvivesParcelAndFormatsDuration() {
        RecordingItem item = new RecordingItem();
        item.id = 7; item.number = "111"; item.filename = "f.amr"; item.date = 99; item.duration = 3725;
        // 3725 s is 1 h 2 min 5 s, which formats as "1:02:05". Below an hour, 65 s becomes "01:05"
        // with no hour field.
        item.direction = 2; item.isFavourite = true; item.durationString = RecordingItem.getDuration(3725);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(item, 0);
        parcel.setDataPosition(0);
        RecordingItem back = parcel.readParcelable(RecordingItem.class.getClassLoader());
        assertEquals(7, back.id);
        // name and driveStatus were never set, so they come back null and false.
        assertNull(back.name);
        assertEquals("f.amr", back.filename);
        assertEquals(99, back.date);
        assertEquals(2, back.direction);
        assertTrue(back.isFavourite);
        assertFalse(back.driveStatus);
        assertEquals("1:02:05", back.durationString);
        assertEquals("01:05", RecordingItem.getDuration(65));
    }
}
