/*
 * Checks that a call whose phone-state broadcasts carry an empty number is still recorded once the
 * dialer's incoming-call notification supplies the number. reset clears NotificationListener's
 * static values and CallLogger.wasRinging before and after each test, because both are static and
 * survive from one test to the next. state sends a broadcast, drains the main looper, and returns
 * the next service the app started, or null.
 */
package com.garletix.truerecorder;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Person;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import androidx.test.core.app.ApplicationProvider;

import com.garletix.truerecorder.etc.NotificationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {
    Application app = ApplicationProvider.getApplicationContext();

    @Before @After
    public void reset() {
        NotificationListener.resetValues();
        CallLogger.wasRinging = false;
    }

    Intent state(String state) {
        // The incoming number is an empty string, so neither ringing nor offhook starts a service
        // by itself.
        app.sendBroadcast(new Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, state).putExtra(EXTRA_INCOMING_NUMBER, ""));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    void post(NotificationListener nl, String channel, String uri) {
        Notification n = new Notification.Builder(app, channel)
                .addPerson(new Person.Builder().setName("x").setUri(uri).build()).build();
        // Wraps the notification as if posted by com.android.dialer, so the listener sees both the
        // channel and the person's URI.
        nl.onNotificationPosted(new StatusBarNotification("com.android.dialer", null, 1, null, 0, 0, n,
                Process.myUserHandle(), null, 0));
    }

    @Test
    public void emptyNumberRecordedWithNumberFromCallNotification() throws Exception {
        // The listener is enabled in secure settings before any call state is sent.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationListener.class.getName());
        assertNull(state(EXTRA_STATE_RINGING));
        assertNull(state(EXTRA_STATE_OFFHOOK));
        NotificationListener nl = Robolectric.buildService(NotificationListener.class).create().get();
        // A notification on any channel other than the incoming-call one leaves lastUri empty.
        post(nl, "other", "tel:12345");
        assertEquals("", NotificationListener.lastUri);
        post(nl, "dialer_incoming_call", null); // a person with no contact URI
        // Only the incoming-call channel with a tel: URI supplies the number; the started
        // RecordingService gets "12345" without the prefix, and direction 1.
        post(nl, "dialer_incoming_call", "tel:12345");
        Intent[] start = new Intent[1];
        // waitFor polls for up to about six seconds because the service start is not checked in a
        // single pass.
        RecordingTest.waitFor(() -> (start[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(RecordingService.class.getName(), start[0].getComponent().getClassName());
        assertEquals("12345", start[0].getStringExtra("number"));
        assertEquals(1, start[0].getIntExtra("direction", 0));
    }
}
