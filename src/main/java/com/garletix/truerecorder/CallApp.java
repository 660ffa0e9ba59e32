/*
 * Application entry point that runs the base application's setup, then creates the notification
 * channel through Utils on Android 8.0 (API 26) and newer.
 */
package com.garletix.truerecorder;

import android.os.Build;

import com.zallevan.admobsdk.BaseApplication;
import com.garletix.truerecorder.etc.Utils;

/**
 * Call application
 */
public class CallApp extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate ();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Utils.createChannel (this);
        }
    }
}
