/*
 * Static helpers shared across the app: date formatting, contact lookups by number or contact id,
 * building and removing the recording notifications and their channel, a connectivity check, phone
 * number normalising, SQL IN list strings, and deletion of old recordings under the auto delete
 * settings. The helpers keep no state and read what they need from the Context passed in.
 * NotificationListener relies on the API level check and the contact id lookup.
 */
package com.garletix.truerecorder.etc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garletix.truerecorder.Home;
import com.garletix.truerecorder.R;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableSelection;

import java.text.SimpleDateFormat;

public class Utils {
    private static final String TAG = "Utils";
    public final static String UNKNOWN = "Unknown";

    public static String getDateTime(long d) {
        // Formats epoch milliseconds as day, short month name, four-digit year and 24-hour time,
        // in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, HH:mm:ss");
        return sdf.format(d);
    }

    /**
     * Returns the number itself when the query gives no cursor or no contact matches.
     */
    public static String getDisplayName(Context context, String number) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor phoneLookupCursor = contentResolver.query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                null,
                null,
                null);
        if (phoneLookupCursor == null) {
            return number;
        }

        String displayPhoneNumber = number;
        if (phoneLookupCursor.moveToFirst()) {
            displayPhoneNumber = phoneLookupCursor.getString(phoneLookupCursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if (phoneLookupCursor != null && !phoneLookupCursor.isClosed()) {
            phoneLookupCursor.close();
        }
        return displayPhoneNumber;
    }

    public static Notification addFailedNotification(Context mContext) {
        return addNotification(mContext, "Failed to Record Call!", R.mipmap.ic_failed);
    }

    public static Notification getNotification(Context mContext) {
        return addNotification(mContext, "Call is being Recorded!", R.mipmap.ic_launcher);
    }


    public static Notification addNotification(Context mContext, String message, int icon) {


        // The channel id is the package name, the same id createChannel uses; on API 26 and up the
        // channel must exist for the notification to appear.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext, mContext.getPackageName())
                        .setSmallIcon(icon)
                        .setContentTitle(mContext.getString(R.string.app_name))
                        .setContentText(message)
                        .setTicker(mContext.getString(R.string.app_name))
                        .setPriority(NotificationCompat.PRIORITY_MAX);

        Intent backIntent = new Intent(mContext, Home.class);
        // Tapping the notification opens Home in a new task, clearing any activities already in
        // that task.
        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with the same intent, so every call gets back the same PendingIntent for
        // Home.
        PendingIntent backBtnPendingIntent = PendingIntent.getActivity(mContext, 0,
                backIntent, 0);

        mBuilder.setContentIntent(backBtnPendingIntent);

        return mBuilder.build();
    }

    public static void removeNotification(Context mContext) {
        NotificationManager notificationManager =
                (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification with id 15435, so it only removes one that was posted under
        // that same id.
        notificationManager.cancel(15435);
    }

    /**
     * NotificationChannel needs API 26 or later, so callers must check the level first. Creating a
     * channel with an existing id only updates its name and description, so repeated calls are
     * harmless.
     */
    public static void createChannel(Context mContext) {
        NotificationManager notificationManager =
                (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The id of the channel.
        String id = mContext.getPackageName();
        // The user-visible name of the channel.
        CharSequence name = mContext.getPackageName();
        // The user-visible description of the channel.
        String description = "Call is being Recorded";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);

        // Configure the notification channel.
        mChannel.setDescription(description);

        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);

        notificationManager.createNotificationChannel(mChannel);
    }


    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when there is no active network.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


    /**
     * Example: +91-98 765 loses its leading + and then every non-digit, giving 9198765; 0123 loses
     * only its first 0, giving 123. Null gives an empty string.
     */
    public static String optimizeNumber(String phoneNumber) {
        if (phoneNumber == null)
            return "";
        if (phoneNumber.startsWith("0") || phoneNumber.startsWith("+")) {
            phoneNumber = phoneNumber.substring(1);
        }
        return phoneNumber.replaceAll("[\\D]", "");
    }

    public static void clean(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Auto delete counts as on unless it has been switched off.
        boolean autoDelete = sharedPreferences.getBoolean(context.getString(R.string.key_auto_delete), true);
        if (!autoDelete)
            return;
        // Same key and default as the deletion list on the settings screen; the index 0 to 3 picks
        // one of the ages below.
        String s = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_deletion_type), "3");
        int type = Integer.parseInt(s);
        // Ages in milliseconds for 30 days, three and six 30-day months, and 365 days. The L
        // suffix keeps each product in long, since 365 days in milliseconds is beyond the int
        // range.
        long[] ms = new long[]{
                30L * 24 * 60 * 60 * 1000,
                3L * 30 * 24 * 60 * 60 * 1000,
                6L * 30 * 24 * 60 * 60 * 1000,
                365L * 24 * 60 * 60 * 1000};
        // Example: index 0 gives now minus 2,592,000,000 ms.
        long cutoff = System.currentTimeMillis() - ms[type];


        // Deletes rows whose datetime is at or before the cutoff and whose favourite value is 0,
        // so favourites are kept; the count removed is logged.
        int removed = new RecordingtableSelection().datetimeLtEq(cutoff)
                .and()
                .favourite(0)
                .delete(context);
        Log.e(TAG, "recordings removed:" + removed);
    }

    /**
     * Builds a comma list for a SQL IN clause. A trailing 0 is always added, so {4, 7} gives 4,7,0
     * and an empty array gives 0, never an empty list.
     */
    public static String getInString(int ids[]) {
        StringBuffer stringBuffer = new StringBuffer("");
        for (long id : ids) {
            stringBuffer.append(id + ",");
        }
        stringBuffer.append("0");
        Log.e(TAG, "id:" + stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * String form quotes each id: {a, b} gives 'a','b','0'.
     */
    public static String getInString(String ids[]) {
        StringBuffer stringBuffer = new StringBuffer("");
        for (String id : ids) {
            stringBuffer.append("'" + id + "',");
        }
        stringBuffer.append("'0'");
        Log.e(TAG, "id:" + stringBuffer.toString());
        return stringBuffer.toString();
    }

    public static String getPhoneNumberFromContactId(Context context, String contactId) {
        String phoneNumber = null;
        ContentResolver cr = context.getContentResolver();
        // Selects phone data rows whose contact id equals the given id, which is placed straight
        // into the selection text.
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                null, null);

        // Only the contact's first number is returned; null when there is none.
        if (phones.moveToFirst()) {
            int column = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            phoneNumber = phones.getString(column);
        }
        phones.close();  // close the cursor
        return phoneNumber;
    }//getPhoneNumberFromContactId

    /**
     * True on API 28 and later; only the SDK level is checked.
     */
    public static boolean isRunningOnOPlusDevices() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * True only when the API level check passes and this app's notification listener is enabled.
     */
    public static boolean isRunningOnOPlusDevicesAndNLEnabled(Context context) {
        if (Utils.isRunningOnOPlusDevices()) {
            if (NotificationListener.checkNotificationEnabled(context)) {
                return true;
            }
        }
        return false;
    }
}
