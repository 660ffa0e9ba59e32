/*
 * Drives whole calls from phone-state broadcasts into RecordingService, with MediaRecorder
 * replaced by the Rec shadow so that each recording leaves a real file. answer sends ringing then
 * offhook, starts the service with the intent the app launched, and waits until Rec has seen an
 * output path. hangUp hands the idle broadcast's started intent to the same service as its second
 * command. reset clears CallLogger.wasRinging, the cached RecordSettings, and Rec's static fields
 * before each test, since all of them outlive a test. Outcomes are read from the recordings table,
 * the notification manager, and the started-activity and started-service queues.
 */
package com.garletix.truerecorder;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.garletix.truerecorder.model.RecordSettings;
import com.garletix.truerecorder.model.RecordingItem;
import com.garletix.truerecorder.provider.peopletable.PeopletableContentValues;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingTest.Rec.class)
public class RecordingTest {

    /** A recorder that writes its output file, as the real one does, and can fail to start. */
    @Implements(MediaRecorder.class)
    public static class Rec extends ShadowMediaRecorder {
        /**
         * volatile so values set on any thread are seen by the waitFor polling loop.
         */
        static volatile File file;
        static volatile boolean fail;

        @Implementation @Override
        protected void setOutputFile(String path) {
            // Creating the file at once lets tests check that it exists and later that it was
            // deleted.
            try { new File(path).createNewFile(); } catch (Exception e) { throw new RuntimeException(e); }
            file = new File(path);
            super.setOutputFile(path);
        }

        @Implementation @Override
        protected void start() {
            // When fail is set, start throws instead of recording.
            if (fail) throw new IllegalStateException("busy");
            super.start();
        }
    }

    final Application app = ApplicationProvider.getApplicationContext();
    ServiceController<RecordingService> service;

    @Before
    public void reset() {
        CallLogger.wasRinging = false;
        RecordSettings.resetInstance();
        Rec.file = null;
        Rec.fail = false;
    }

    /**
     * Any value that is not a Boolean is cast to String, so numeric settings must be passed as
     * strings; the reset makes the next getInstance reread them.
     */
    void pref(int key, Object value) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
        if (value instanceof Boolean) e.putBoolean(app.getString(key), (Boolean) value);
        else e.putString(app.getString(key), (String) value);
        e.commit();
        RecordSettings.resetInstance();
    }

    Intent state(String state, String extra, String number) {
        Intent i = new Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, state);
        // A null number leaves the extra out, which is how idle is sent.
        if (number != null) i.putExtra(extra, number);
        app.sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the broadcast started no service.
        return shadowOf(app).getNextStartedService();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Fails the test after 60 tries of 100 ms, about six seconds; each round drains the main
        // looper so that posted work can run.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 60);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An answered incoming call: the recording has started when this returns. */
    File answer(String number) throws InterruptedException {
        assertNull(state(EXTRA_STATE_RINGING, EXTRA_INCOMING_NUMBER, number));
        Intent start = state(EXTRA_STATE_OFFHOOK, EXTRA_INCOMING_NUMBER, number);
        service = Robolectric.buildService(RecordingService.class, start).create().startCommand(0, 1);
        waitFor(() -> Rec.file != null);
        return Rec.file;
    }

    void hangUp() {
        // The idle broadcast's started intent becomes start id 2, and the service must then have
        // stopped itself.
        service.withIntent(state(EXTRA_STATE_IDLE, null, null)).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    String note(int id) {
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TEXT);
    }

    int rows(String number, int direction) {
        return new RecordingtableSelection().number(number).and().direction(direction).count(app.getContentResolver());
    }

    @Test
    public void incomingCallIsRecordedAndSaved() throws Exception {
        File file = answer("5550101");
        assertTrue(file.getName().endsWith(".amr"));
        // Notification 15435 is present while the call is recorded and gone after hang-up.
        assertEquals("Call is being Recorded!", note(15435));
        hangUp();
        assertNull(note(15435));
        waitFor(() -> rows("5550101", 1) == 1);
        assertTrue(file.exists());
    }

    @Test
    public void incomingAndOutgoingCallsFollowDoNotRecordListAndRecordingType() throws Exception {
        new PeopletableContentValues().putNumber("5550199").insert(app);
        // A number on the do-not-record list starts no service, whether it comes as an outgoing
        // EXTRA_PHONE_NUMBER or an incoming number. The idle broadcast between attempts ends each
        // call.
        assertNull(state(EXTRA_STATE_OFFHOOK, Intent.EXTRA_PHONE_NUMBER, "5550199"));
        state(EXTRA_STATE_IDLE, null, null);
        state(EXTRA_STATE_RINGING, EXTRA_INCOMING_NUMBER, "5550199");
        assertNull(state(EXTRA_STATE_OFFHOOK, EXTRA_INCOMING_NUMBER, "5550199"));
        state(EXTRA_STATE_IDLE, null, null);
        // An unlisted outgoing number starts the service with direction 2.
        Intent start = state(EXTRA_STATE_OFFHOOK, Intent.EXTRA_PHONE_NUMBER, "5550123");
        assertEquals(2, start.getIntExtra("direction", 0));
        assertEquals("5550123", start.getStringExtra("number"));
        state(EXTRA_STATE_IDLE, null, null);

        pref(R.string.key_recording_type, "1"); // incoming only
        // Under incoming only, the same outgoing number no longer starts a service; under none,
        // the incoming call is skipped too.
        assertNull(state(EXTRA_STATE_OFFHOOK, Intent.EXTRA_PHONE_NUMBER, "5550123"));
        state(EXTRA_STATE_IDLE, null, null);
        pref(R.string.key_recording_type, "3"); // none
        state(EXTRA_STATE_RINGING, EXTRA_INCOMING_NUMBER, "5550123");
        assertNull(state(EXTRA_STATE_OFFHOOK, EXTRA_INCOMING_NUMBER, "5550123"));
    }

    @Test
    public void confirmationSavesOrDiscards() throws Exception {
        // With the dialog setting on, hang-up opens ConfirmationActivity with the recording
        // instead of saving a row.
        pref(R.string.key_dialog, true);
        File file = answer("5550102");
        hangUp();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ConfirmationActivity.class.getName(), next[0].getComponent().getClassName());
        RecordingItem item = next[0].getParcelableExtra("recording");
        assertEquals(1, item.direction);
        // No row exists until the user decides.
        assertEquals(0, rows("5550102", 1));

        ConfirmationActivity save = Robolectric.buildActivity(ConfirmationActivity.class, next[0]).setup().get();
        save.findViewById(R.id.btnSave).performClick();
        assertEquals(1, rows("5550102", 1));
        assertTrue(save.isFinishing() && file.exists());

        ConfirmationActivity discard = Robolectric.buildActivity(ConfirmationActivity.class, next[0]).setup().get();
        // Ticking the prompt checkbox turns confirmToSave off in the shared settings straight
        // away.
        discard.findViewById(R.id.cbPrompt).performClick();
        assertFalse(RecordSettings.getInstance(app).confirmToSave);
        discard.findViewById(R.id.btnDiscard).performClick();
        assertTrue(discard.isFinishing());
        // Discard deletes the file, but the row saved from the first screen stays, so the count is
        // still 1.
        assertFalse(file.exists());
        assertEquals(1, rows("5550102", 1));
    }

    @Test
    public void callAtOrUnderMinimumIsDeleted() throws Exception {
        pref(R.string.key_incoming_duration, "1"); // 30 s
        File file = answer("5550103");
        // The test call lasts well under the 30 s minimum, so its file is deleted and no row is
        // written.
        hangUp();
        waitFor(() -> !file.exists());
        assertEquals(0, rows("5550103", 1));
    }

    @Test
    public void failedStartPostsFailureNotification() throws Exception {
        // answer still returns, because setOutputFile creates the file before start throws.
        Rec.fail = true;
        File file = answer("5550104");
        Intent[] failed = new Intent[1];
        waitFor(() -> (failed[0] = shadowOf(app).getNextStartedService()) != null);
        // The failure comes back as a service start with action 3, which the test then delivers to
        // the same service.
        assertEquals(3, failed[0].getIntExtra("action", 0));
        service.withIntent(failed[0]).startCommand(0, 2);

        // After the failure, notification 15435 is gone, 15436 carries the failure text, and the
        // partial file is removed.
        assertNull(note(15435));
        assertEquals("Failed to Record Call!", note(15436));
        waitFor(() -> !file.exists());
    }
}
