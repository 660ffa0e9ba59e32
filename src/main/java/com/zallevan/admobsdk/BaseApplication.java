package com.zallevan.admobsdk;

import android.app.Application;

/**
 * Application that shows an app-open ad whenever the app comes to the foreground.
 */
public class BaseApplication extends Application {
    protected AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
