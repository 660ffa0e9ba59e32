/*
 * Robolectric tests of the Home screen's notification-access prompt and of the weekly cleanup of
 * old recordings. build grants four runtime permissions, sets up a new Home, and stores it in the
 * home field. shown reads that activity's prompt visibility. prompt relaunches and then reads, so
 * each call checks a fresh Home. The cleanup test reads and rewrites the activity's own
 * preferences to decide when the next clean is due.
 */
package com.garletix.truerecorder;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.garletix.truerecorder.provider.recordingtable.RecordingtableContentValues;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Application app = ApplicationProvider.getApplicationContext();
    Home home;

    ActivityController<Home> build() {
        // Permissions are granted before setup so Home starts with them already held.
        shadowOf(app).grantPermissions(READ_CONTACTS, READ_PHONE_STATE, GET_ACCOUNTS, RECORD_AUDIO);
        ActivityController<Home> c = Robolectric.buildActivity(Home.class).setup();
        home = c.get();
        return c;
    }

    int shown() {
        return home.findViewById(R.id.layoutForNotificationListener).getVisibility();
    }

    int prompt() {
        build();
        return shown();
    }

    @Test
    public void notificationAccessPromptHidesOnAnyAnswer() {
        assertEquals(View.VISIBLE, prompt());
        home.findViewById(R.id.btnAskMeLater).performClick();
        assertEquals(View.GONE, shown());

        prompt();
        home.findViewById(R.id.btnGrantNow).performClick();
        assertEquals(View.GONE, shown());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        prompt();
        // The first back press only hides the prompt and leaves the activity open; the second
        // finishes it.
        home.onBackPressed();
        assertEquals(View.GONE, shown());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // Listing this package as an enabled notification listener, even with the component name
        // "x", is enough for a new Home to skip the prompt.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/x");
        assertEquals(View.GONE, prompt());
    }

    @Test
    public void weeklyCleanSkipsFirstResume() throws Exception {
        // The row is 400 days old, well past a weekly window, so a clean would remove it.
        new RecordingtableContentValues().putName("a").putNumber("1").putDuration(5).putDirection(1).putDrivestatus(0)
                .putFilename("a.3gp").putFavourite(0).putDatetime(System.currentTimeMillis() - 400L * 24 * 3600 * 1000).insert(app);
        long now = System.currentTimeMillis();
        ActivityController<Home> c = build();
        SharedPreferences p = home.getPreferences(0);
        long next = p.getLong("next_clean_time", 0);
        // The first launch schedules the next clean 7 days ahead: 7*24*3600*1000 = 604,800,000 ms
        // after a moment between launch and this check.
        assertTrue(next >= now + 7L * 24 * 3600 * 1000 && next <= System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        // After the pause the row still counts 1, so the first resume did not clean.
        Thread.sleep(200);
        assertEquals(1, new RecordingtableSelection().count(app.getContentResolver()));

        // The value 1 is long past, so the next resume finds a clean due; the wait polls until the
        // old row is gone, and the stored time then lies after the test's start.
        p.edit().putLong("next_clean_time", 1).commit();
        c.pause().resume();
        RecordingTest.waitFor(() -> new RecordingtableSelection().count(app.getContentResolver()) == 0);
        assertTrue(p.getLong("next_clean_time", 0) > now);
    }
}
