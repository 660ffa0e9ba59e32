/*
 * Decides when to show interstitial ads with a counter stored through AppPreferences under the app
 * name plus "-Interstitial": an ad is due whenever the counter is a multiple of the threshold.
 * Callers use showInterstitial or showInterstitialBeforeAction, which either show the loaded ad or
 * count the action and run the pending action code at once. The delegate reports load, close and
 * failure through the listener methods, which run on the main looper, advance the counter, preload
 * the next ad and retry failed loads. Lifecycle and back events are forwarded to the delegate.
 */
package com.zallevan.admobsdk;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zallevan.crosspromotion.delegates.InterstitialAdDelegate;
import com.zallevan.crosspromotion.delegates.InterstitialAdDelegateListener;
import com.zallevan.crosspromotion.etc.AppPreferences;

import dmax.dialog.SpotsDialog;

public class InterstitialBaseActivity extends BaseAdActivity implements InterstitialAdDelegateListener {

    private static final String TAG = "InterstitialBaseActivit";
    private InterstitialAdDelegate interstitialAdDelegate;
    /**
     * Preference key for the counter, set in onCreate; every activity extending this class shares
     * it because it is built only from the app name.
     */
    private String DEFAULT_TAG_INTERSTITIAL;

    protected int numberOfTryToLoadInterstitialAd = 3;

    private AlertDialog alertDialogInterstitial;
    protected Handler adLoadingTimeHandler;

    /**
     * Pending action run once the ad closes, or at once when no ad can be shown; 0 means none.
     */
    private int action_code = 0;
    private int DEFAULT_UI_ACTION_THRESHOLD = 3;

    /**
     * When true, the next successful load shows the ad immediately; subclasses set it.
     */
    protected boolean showOnceInterstitialAdLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because the delegate built below can report results, and every listener
        // callback posts to this handler.
        adLoadingTimeHandler = new Handler(Looper.getMainLooper());
        DEFAULT_TAG_INTERSTITIAL = getResources().getString(R.string.app_name) + "-Interstitial";
        DEFAULT_UI_ACTION_THRESHOLD = getDefaultUIActionThresholdForInterstitialAds();
        interstitialAdDelegate = getDefaultInterstitialAdDelegate();
        numberOfTryToLoadInterstitialAd = getNumberOfTryToLoadInterstitialAd();
        if (isInterstitialAdNeedOnThisActivity() && willNextRequestShowInterstitialAd()) {
            requestNewInterstitial();
        }
    }

    protected InterstitialAdDelegate getDefaultInterstitialAdDelegate() {
        return new AdMobInterstitialAdDelegate(this, this);
    }

    private int getDefaultUIActionThresholdForInterstitialAds() {
        return getResources().getInteger(R.integer.defaultInterstitialThreshold);
    }

    protected boolean willNextRequestShowInterstitialAd() {
        return willNextRequestShowInterstitialAd(DEFAULT_UI_ACTION_THRESHOLD);
    }

    protected int getInterstitialAdCounter() {
        return (int) AppPreferences.getLongSharedPreference(this, DEFAULT_TAG_INTERSTITIAL, 0L);
    }

    private void increaseInterstitialAdCounter() {
        AppPreferences.setLongSharedPreference(this, DEFAULT_TAG_INTERSTITIAL, getInterstitialAdCounter() + 1);
    }

    protected void decreaseInterstitialAdCounter() {
        AppPreferences.setLongSharedPreference(this, DEFAULT_TAG_INTERSTITIAL, (getInterstitialAdCounter() - 1));
    }

    protected boolean willNextRequestShowInterstitialAd(int unitActionThresholdForInterstitialAds) {
        // The threshold must be nonzero. With threshold 3, counters 0, 3 and 6 are due; a counter
        // of -1, reachable through decreaseInterstitialAdCounter from 0, gives a Java remainder of
        // -1 and is not due.
        return getInterstitialAdCounter() % unitActionThresholdForInterstitialAds == 0;
    }

    protected void increaseActionCountWithoutInterstitialAd() {
        increaseActionCountWithoutInterstitialAd(DEFAULT_UI_ACTION_THRESHOLD);
    }

    /**
     * Counts a UI action without showing an interstitial ad, unless the counter
     * is already at a multiple of the threshold.
     */
    protected void increaseActionCountWithoutInterstitialAd(int unitActionThresholdForInterstitialAds) {
        // With threshold 3 and counter 2 the counter becomes 3 and then stays there, so the next
        // showInterstitial shows the ad.
        if (getInterstitialAdCounter() % unitActionThresholdForInterstitialAds != 0) {
            increaseInterstitialAdCounter();
        }
    }

    protected boolean getKeepLoadedWithBlockingProgressForInitial() {
        return willNextRequestShowInterstitialAd();
    }

    protected boolean getKeepLoadedWithBlockingProgressForReload() {
        return willNextRequestShowInterstitialAd();
    }

    private boolean isInterstitialAdLoaded() {
        return interstitialAdDelegate != null && interstitialAdDelegate.isLoaded();
    }

    protected void showInterstitialAd() {
        if (isInterstitialAdLoaded()) {
            // While paused nothing is shown and action_code stays pending.
            if (!isActivityPaused()) {
                showInterstitialProgress(true);
                showOnceInterstitialAdLoaded = false;
                interstitialAdDelegate.showInterstitial();
            }
        } else {
            // No ad is ready, so the pending action runs now instead of waiting for a close event
            // that will not come.
            if (this.action_code > 0) {
                handleActionCode();
            }
        }
    }

    protected void handleActionCode() {
        Log.e(TAG, "handleActionCode#" + this.action_code);
        if (action_code > 0) {
            // The field is cleared before the callback, so an action that queues a new action code
            // is not wiped and the same code never runs twice.
            int action_code = this.action_code;
            this.action_code = 0;
            onActionAfterInterstitial(action_code);
        }
    }

    protected void showInterstitialBeforeAction(int ACTION_CODE) {
        this.action_code = ACTION_CODE;
        showInterstitial(DEFAULT_UI_ACTION_THRESHOLD);
    }

    protected void showInterstitialBeforeAction(int ACTION_CODE, int thresholdValue) {
        this.action_code = ACTION_CODE;
        showInterstitial(thresholdValue);
    }

    protected void showInterstitial() {
        showInterstitial(DEFAULT_UI_ACTION_THRESHOLD);
    }

    protected void showInterstitial(int unitActionThresholdForInterstitialAds) {

        // Trace with threshold 3: counter 0 shows the ad and the close raises it to 1; the next
        // two calls raise it to 2 and 3 and run their actions directly, and the call reaching 3
        // preloads so the fourth call finds an ad ready.
        if (getInterstitialAdCounter() % unitActionThresholdForInterstitialAds == 0) {
            showInterstitialAd();
        } else {
            increaseInterstitialAdCounter();

            if (this.action_code > 0) {
                handleActionCode();
            } else {
                if (showOnceInterstitialAdLoaded) {
                    showOnceInterstitialAdLoaded = false;
                }
            }

            if (willNextRequestShowInterstitialAd(unitActionThresholdForInterstitialAds)) {
                this.requestNewInterstitial();
            }
        }
    }

    protected void requestNewInterstitial() {
        // Only asks the delegate for a new ad when none is held; otherwise it just clears the
        // progress dialog.
        if (!interstitialAdDelegate.isLoaded()) {
            interstitialAdDelegate.requestInterstitial();
        } else {
            Log.e(TAG, "Already loaded or loading...");
            hideInterstitialProgress("Already Loaded so no need to show progress");
        }
    }

    protected void hideInterstitialProgress(String logMessage) {
        Log.e(TAG, "Hide Progress ###### " + logMessage);
        if (alertDialogInterstitial != null) {
            alertDialogInterstitial.dismiss();
        }
    }

    protected void showInterstitialProgress(boolean cancelable) {
        // The previous dialog is dismissed so only one progress dialog is tracked; the cancelable
        // argument overrides the builder's setting.
        if (alertDialogInterstitial != null) {
            alertDialogInterstitial.dismiss();
        }
        alertDialogInterstitial = new SpotsDialog.Builder().setContext(this).setMessage(getAdLoadingMessage())
                .setCancelable(true).build();
        alertDialogInterstitial.setCancelable(cancelable);
        alertDialogInterstitial.show();
    }

    protected boolean isInterstitialProgressShowing() {
        if (alertDialogInterstitial != null) {
            return alertDialogInterstitial.isShowing();
        }
        return false;
    }

    protected void switchToAdMob() {
        // Resets the retry budget and replaces the current delegate with an AdMob one before
        // loading.
        numberOfTryToLoadInterstitialAd = 3;
        interstitialAdDelegate = getDefaultInterstitialAdDelegate();
        interstitialAdDelegate.requestInterstitial();
    }

    @Override
    public void onInterstitialAdLoaded(String bannerName) {
        adLoadingTimeHandler.post(new Runnable() {
            @Override
            public void run() {
                hideInterstitialProgress("onLoad" + bannerName);
                // A load that completes while paused is kept for a later showInterstitial instead
                // of being shown.
                if (!isActivityPaused() && showOnceInterstitialAdLoaded) {
                    showOnceInterstitialAdLoaded = false;
                    showInterstitialAd();
                }
            }
        });
    }

    @Override
    public void onInterstitialAdClosed(final String bannerName) {
        adLoadingTimeHandler.post(new Runnable() {
            @Override
            public void run() {
                // Order matters: the pending action runs first, then the counter moves past the
                // multiple that triggered this ad, e.g. 3 to 4 with threshold 3, so the next calls
                // count actions again.
                handleActionCode();
                hideInterstitialProgress("onClosed" + bannerName);
                increaseInterstitialAdCounter();
                // When the ad was shown at a multiple, this holds right after the increment only
                // for threshold 1; the next ad is then loaded behind a blocking dialog.
                if (willNextRequestShowInterstitialAd()) {
                    showInterstitialProgress(true);
                    requestNewInterstitial();
                }
            }
        });
    }

    @Override
    public void onInterstitialAdFailed(final String bannerName) {
        adLoadingTimeHandler.post(new Runnable() {
            @Override
            public void run() {
                hideInterstitialProgress("onFailed" + bannerName);

                if (bannerName.equalsIgnoreCase("AdMob")) {
                    // With three tries, the first failure leaves 2 and retries, the second leaves
                    // 1 and retries, and the third leaves 0 and stops.
                    numberOfTryToLoadInterstitialAd--;
                    if (numberOfTryToLoadInterstitialAd > 0) {
                        Log.e(TAG, "retry :" + numberOfTryToLoadInterstitialAd);
                        requestNewInterstitial();
                    }
                } else {
                    // A failure reported under any other name falls back to an AdMob delegate.
                    switchToAdMob();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        interstitialAdDelegate.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        interstitialAdDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        interstitialAdDelegate.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        interstitialAdDelegate.onStop();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the delegate and the activity are torn down, so it does
        // not outlive the window.
        hideInterstitialProgress("onDestroy");
        interstitialAdDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        interstitialAdDelegate.onBackPressed();
        super.onBackPressed();
    }

    protected String getAdLoadingMessage() {
        return "Please wait...";
    }

    /**
     * Read in onCreate after the delegate is built; switchToAdMob resets the budget to 3 whatever
     * this returns.
     */
    protected int getNumberOfTryToLoadInterstitialAd() {
        return 3;
    }

    /**
     * Returning false skips the initial load in onCreate.
     */
    protected boolean isInterstitialAdNeedOnThisActivity() {
        return true;
    }

    protected void onActionAfterInterstitial(int action_code) {

    }

    protected boolean getKeepInterstitialAdLoadedOncePreviousClosed() {
        return true;
    }
}
