/*
 * Loads and shows AdMob interstitial ads for a BaseAdActivity and reports each outcome to an
 * InterstitialAdDelegateListener under the name "AdMob". A load starts in the constructor and
 * again on each requestInterstitial. The load callback stores the ad in mInterstitialAd and
 * attaches the full-screen callback, which clears the field once the ad is shown. mInterstitialAd
 * is the only readiness state: isLoaded and showInterstitial both test it for null, so each
 * successful load can be shown once.
 */
package com.zallevan.admobsdk;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zallevan.crosspromotion.delegates.InterstitialAdDelegateListener;
import com.zallevan.crosspromotion.delegates.InterstitialBaseDelegate;

public class AdMobInterstitialAdDelegate extends InterstitialBaseDelegate {
    private static final String TAG = "AdMobInterstitialAdDele";
    private InterstitialAd mInterstitialAd;
    private BaseAdActivity baseAdActivity;

    public AdMobInterstitialAdDelegate(BaseAdActivity baseAdActivity, InterstitialAdDelegateListener interstitialAdDelegateListener) {
        super(baseAdActivity, interstitialAdDelegateListener);
        // The activity must be stored before loadInterstitial runs, because the load passes it to
        // InterstitialAd.load.
        this.baseAdActivity = baseAdActivity;
        loadInterstitial();
    }

    private FullScreenContentCallback getFullScreenContentCallback() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("TAG", "The ad was dismissed.");
                // Dismissal and show failure both report a close, so the listener resumes its flow
                // in either case.
                interstitialAdDelegateListener.onInterstitialAdClosed("AdMob");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d("TAG", "The ad failed to show.");
                interstitialAdDelegateListener.onInterstitialAdClosed("AdMob");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mInterstitialAd = null;
                Log.d("TAG", "The ad was shown.");
            }
        };
    }

    private void loadInterstitial() {
        InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitialAd = interstitialAd;
                // The callback is set on each newly loaded ad, since every load yields a fresh
                // InterstitialAd.
                mInterstitialAd.setFullScreenContentCallback(getFullScreenContentCallback());
                interstitialAdDelegateListener.onInterstitialAdLoaded("AdMob");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.i(TAG, loadAdError.getMessage());
                // Clearing on failure keeps isLoaded false even if an earlier ad was still held.
                mInterstitialAd = null;
                interstitialAdDelegateListener.onInterstitialAdFailed("AdMob");
            }
        };

        InterstitialAd.load(baseAdActivity, getAdMobInterstitialUnitId(), getAdRequest(), interstitialAdLoadCallback);
    }

    @Override
    public void requestInterstitial() {
        loadInterstitial();
    }

    @Override
    public void showInterstitial() {
        // When no ad is held nothing is shown and no listener method is called, so the caller gets
        // no close event.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(baseAdActivity);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd != null;
    }

    public String getAdMobInterstitialUnitId() {
        // Overridable so subclasses can pick another unit id; it is already read during the
        // constructor's first load.
        return context.getResources().getString(R.string.ad_interstitial_unit_id);
    }

    public AdRequest getAdRequest() {
        // Assumes context is a BaseAdActivity; any other context makes the cast throw
        // ClassCastException.
        return ((BaseAdActivity) context).getAdRequest();
    }
}
