/*
 * Keeps at most one loaded app-open ad and the activity last started or resumed. The activity
 * callbacks track currentActivity; the process ON_START event either shows the held ad over that
 * activity and clears it, or starts a load. Dismissing an ad starts the next load, and a finished
 * load stores its ad for the next foregrounding.
 */
package com.zallevan.admobsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Observes the process lifecycle, through AppOpenManager_LifecycleAdapter: each time the app comes
 * to the foreground it shows the loaded app-open ad over the current activity, or loads one.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppOpenManager";
    /**
     * Used as the context for loading ads and to read the ad unit id.
     */
    private final Application application;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;

    public AppOpenManager(Application application) {
        this.application = application;
        // Both registrations happen in the constructor, so tracking starts as soon as the manager
        // exists.
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the app's first activity starts, at launch or on
     * return from the background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Showing needs both an ad and an activity to show it over; at first launch no ad has
        // loaded yet, so this only starts a load.
        if (appOpenAd != null && currentActivity != null) {
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Loads the next ad once this one closes, ready for the next time the app
                    // comes forward.
                    fetchAd();
                }
            });
            appOpenAd.show(currentActivity);
            // An ad is shown once.
            appOpenAd = null;
        } else {
            fetchAd();
        }
    }

    private void fetchAd() {
        AppOpenAd.load(application, application.getString(R.string.ad_app_open_unit_id), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load is only logged; the next ON_START without an ad tries
                        // again.
                        Log.i(TAG, "App open ad not loaded: " + loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the tracked activity is destroyed, so an ad is never shown over a
        // destroyed activity.
        if (currentActivity == activity)
            currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
