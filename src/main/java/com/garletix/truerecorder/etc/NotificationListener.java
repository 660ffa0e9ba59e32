/*
 * Watches posted notifications to find out who is on a call and shares the result through static
 * fields. On API 28 and up, a notification whose channel id looks like a call channel has the URI
 * of its first person read. A new URI starts a one-second timer that replaces any pending one.
 * When the timer fires, a tel: URI gives the number directly; any other URI is queried as a
 * contact for name and number, which needs READ_CONTACTS. Results go to callerName and
 * callerNumber and to a registered listener, and resetValues clears them.
 */
package com.garletix.truerecorder.etc;

import android.Manifest;
import android.app.Notification;
import android.app.Person;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationListener extends NotificationListenerService {
    private static final String TAG = "NotificationListener";

    /**
     * Written on the timer thread and read elsewhere, hence volatile; the text Unknown marks a
     * value not yet found.
     */
    public static volatile String callerName = "Unknown";
    public static volatile String callerNumber = "Unknown";
    public static volatile String lastUri = "";
    public static volatile NotificationNameNumberAvailableListener nameNumberAvailableListener;

    /**
     * One Timer thread runs every lookup, and timerTask holds the one still pending so that a
     * newer URI can cancel it.
     */
    public static volatile Timer timer = new Timer();
    public static volatile TimerTask timerTask = null;

    /**
     * If a number is already known, the listener is called at once and then unset. Otherwise, for
     * example right after resetValues has set the number to null, it stays registered until
     * workWithUri calls it.
     */
    public static void setNameNumberAvailableListener(NotificationNameNumberAvailableListener listener) {
        nameNumberAvailableListener = listener;
        if (!TextUtils.isEmpty(callerNumber) && !"Unknown".equals(callerNumber)) {
            nameNumberAvailableListener.onNameNumberAvailable(callerName, callerNumber);
            nameNumberAvailableListener = null;
        }
    }

    public static String getCallerName() {
        // resetValues sets these to null, so the getters turn null back into Unknown.
        if (callerName == null) callerName = "Unknown";
        return callerName;
    }

    public static String getCallerNumber() {
        if (callerNumber == null) callerNumber = "Unknown";
        return callerNumber;
    }

    /**
     * lastUri is emptied so that the same person on the next call is looked up again rather than
     * skipped as a repeat.
     */
    public static void resetValues() {
        Log.e(TAG, "Reset Values");
        callerName = null;
        callerNumber = null;
        nameNumberAvailableListener = null;
        lastUri = "";
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);

    }

    public static void logNameNumberValues() {
        Log.e(TAG, "Name:" + callerName);
        Log.e(TAG, "Number:" + callerNumber);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        notificationInfo(sbn);
    }

    private boolean isCallNotification(StatusBarNotification sbn) {
        boolean isCall = false;
        if (sbn != null && sbn.getNotification() != null) {
            // Appending an empty string turns a null channel id into the text null before
            // toLowerCase. Matching is by substring, so any channel id that contains one of the
            // four words counts.
            String c = (sbn.getNotification().getChannelId() + "").toLowerCase();
            if (c.contains("ongoing_call") || c.contains("incoming_call") || c.contains("outgoing_call") || c.contains("incallui")) {
                isCall = true;
            }
        }
        return isCall;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    private void notificationInfo(StatusBarNotification sbn) {
        if (Utils.isRunningOnOPlusDevices()) {
            try {
                if (isCallNotification(sbn)) {
                    Bundle extras = sbn.getNotification().extras;
                    // Only the first person in EXTRA_PEOPLE_LIST is used.
                    List<Person> persons = (List<Person>) extras.get(Notification.EXTRA_PEOPLE_LIST);
                    if (persons != null && persons.size() > 0) {
                        Person p = persons.get(0);
                        // Repeated updates for the same person, and a person with no URI, are
                        // ignored, so each caller is looked up once.
                        if (p.getUri() != null && !lastUri.equals(p.getUri())) {
                            lastUri = p.getUri();
                            makeTimerToDoRest(lastUri);
                        }
                    } else {
                        Log.e(TAG, "There are no persons in this call notification.");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void makeTimerToDoRest(String lastUri) {
        // Cancelling the pending task means that when several new URIs arrive within a second,
        // only the last one is looked up.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                workWithUri(lastUri);
            }
        };
        // Runs workWithUri about 1000 ms later on the timer's background thread, not the main
        // thread.
        timer.schedule(timerTask, 1000);
    }

    private void workWithUri(String uri) {
        try {
            // Example: tel:123 gives number 123, which also serves as the name because no contact
            // lookup is made.
            if (uri.startsWith("tel:")) {
                callerNumber = uri.substring(4);
                callerName = callerNumber;
                if (nameNumberAvailableListener != null) {
                    Log.e(TAG, "Name:" + callerName + ",Number:" + callerNumber);
                    nameNumberAvailableListener.onNameNumberAvailable(callerName, callerNumber);
                }
            } else {
                // Without READ_CONTACTS granted, a contact URI is skipped and the values stay as
                // they were.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    ContentResolver contentResolver = getContentResolver();
                    Cursor cursor = contentResolver.query(Uri.parse(uri), null, null, null, null);
                    if (cursor.moveToFirst()) {
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String contactDisplayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String contactHasPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        callerName = contactDisplayName;
                        // HAS_PHONE_NUMBER comes back as text, with 1 meaning the contact has a
                        // number; otherwise callerNumber keeps its earlier value.
                        if (contactHasPhoneNumber.equals("1")) {
                            callerNumber = Utils.getPhoneNumberFromContactId(this, contactId);
                        }
                        if (nameNumberAvailableListener != null) {
                            Log.e(TAG, "Name:" + callerName + ",Number:" + callerNumber);
                            nameNumberAvailableListener.onNameNumberAvailable(callerName, callerNumber);
                        }

                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True on API 19 and later.
     */
    public static boolean supportsNotificationListenerSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static Intent getIntentNotificationListenerSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        }
        return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }

    /**
     * Reads the secure setting that lists the enabled listener components and tests it for this
     * package name. It is a substring test, so any enabled listener whose name contains the
     * package name counts, and any exception gives false.
     */
    public static boolean checkNotificationEnabled(Context ctx) {
        boolean isEnabled = false;
        try {
            String notificationListeners = Settings.Secure.getString(
                    ctx.getContentResolver(), "enabled_notification_listeners");
            if (notificationListeners != null && notificationListeners.contains(ctx.getPackageName())) {
                isEnabled = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return isEnabled;
    }

    /**
     * Called on the timer thread when a lookup finishes, or right away on the registering thread
     * if a number is already known.
     */
    public interface NotificationNameNumberAvailableListener {
        public void onNameNumberAvailable(String name, String number);
    }
}
