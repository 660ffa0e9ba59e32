/*
 * Reads and writes single long values in the app's default SharedPreferences. Writes use apply(),
 * so the disk write is queued asynchronously while the next read in the process already sees the
 * new value.
 */
package com.zallevan.crosspromotion.etc;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Long values kept in the default shared preferences.
 */
public class AppPreferences {

    public static long getLongSharedPreference(Context context, String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
    }

    public static void setLongSharedPreference(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }
}
