/*
 * Tests SettingsActivity's preference screen and Utils.clean. open runs the activity through setup
 * and drains the main looper so the fragment is attached, then returns the fragment at
 * R.id.settingsFragment. pref looks up a preference by the string-resource key and casts it to
 * ListPreference. The controller is built with the test instance but set up only inside open, so
 * the format test can read RecordSettings both before the screen exists and after it is destroyed.
 */
package com.garletix.truerecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.garletix.truerecorder.etc.Utils;
import com.garletix.truerecorder.model.RecordSettings;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableSelection;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Context app = ApplicationProvider.getApplicationContext();
    /**
     * JUnit creates a new test instance per test, so each test gets its own controller.
     */
    ActivityController<SettingsActivity> ctl = Robolectric.buildActivity(SettingsActivity.class);

    PreferenceFragment open() {
        ctl.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) ctl.get().getFragmentManager().findFragmentById(R.id.settingsFragment);
    }

    ListPreference pref(PreferenceFragment f, int key) {
        return (ListPreference) f.findPreference(app.getString(key));
    }

    @Test
    public void opensWithSummaries() {
        PreferenceFragment f = open();
        // StartTest.find searches the whole view tree for a TextView with exactly this text.
        assertNotNull(StartTest.find(ctl.get().getWindow().getDecorView(), TextView.class, "Record All Calls"));
        assertEquals("Record in AMR format", pref(f, R.string.key_recording_format).getSummary());
        assertEquals("Keep All", pref(f, R.string.key_outgoing_duration).getSummary());
        assertEquals("Voice Call should record both sides.", pref(f, R.string.key_audio_source).getSummary());
        // Only the "1 year" part of this summary is checked.
        assertTrue(pref(f, R.string.key_deletion_type).getSummary().toString().contains("1 year"));
    }

    @Test
    public void incomingOnlyDisablesOutgoingFilter() {
        PreferenceFragment f = open();
        // Choosing code 1 must update the summary and disable the outgoing duration filter while
        // the incoming one stays enabled.
        pref(f, R.string.key_recording_type).setValue("1");
        assertEquals("Record Incoming Calls", pref(f, R.string.key_recording_type).getSummary());
        assertTrue(pref(f, R.string.key_incoming_duration).isEnabled());
        assertFalse(pref(f, R.string.key_outgoing_duration).isEnabled());
    }

    @Test
    public void changedFormatReachesRecorderAfterLeaving() {
        RecordSettings.resetInstance();
        assertEquals(3, RecordSettings.getInstance(app).outputFormat);
        // While the screen is open, the cached settings still report 3; only after pause, stop and
        // destroy does getInstance return 6.
        pref(open(), R.string.key_recording_format).setValue("6");
        assertEquals(3, RecordSettings.getInstance(app).outputFormat);
        ctl.pause().stop().destroy();
        assertEquals(6, RecordSettings.getInstance(app).outputFormat);
        // Resetting keeps format 6 from leaking into later tests.
        RecordSettings.resetInstance();
    }

    @Test
    public void cleanRemovesOnlyOldNonFavouritesWithTheirFiles() throws Exception {
        // 400 days is 400*24*3600*1000 = 34,560,000,000 ms, which is older than the "1 year" shown
        // in the summary.
        long old = System.currentTimeMillis() - 400L * 24 * 3600 * 1000;
        // The files use the same names that row stores as paths, so their deletion can be checked.
        for (String name : new String[]{"a", "b", "c"}) new File(app.getFilesDir(), name).createNewFile();
        ProviderTest.row(app, "a", "1", old, 0);
        ProviderTest.row(app, "b", "2", old, 1);
        ProviderTest.row(app, "c", "3", System.currentTimeMillis(), 0);
        // With auto delete set to false, clean removes no rows.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_auto_delete), false).commit();
        Utils.clean(app);
        assertEquals(3, new RecordingtableSelection().count(app.getContentResolver()));
        // With preferences cleared back to defaults, clean removes only row a, which is old and
        // not a favourite, together with its file. Row b is a favourite and row c is recent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        Utils.clean(app);
        assertEquals(0, new RecordingtableSelection().number("1").count(app.getContentResolver()));
        assertEquals(2, new RecordingtableSelection().number("2", "3").count(app.getContentResolver()));
        assertFalse(new File(app.getFilesDir(), "a").exists());
        assertTrue(new File(app.getFilesDir(), "b").exists() && new File(app.getFilesDir(), "c").exists());
    }
}
