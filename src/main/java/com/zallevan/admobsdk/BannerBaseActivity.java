/*
 * Loads an AdMob banner into the FrameLayout with id adViewContainerLayout, either a medium
 * rectangle or an anchored adaptive banner sized to the screen width. Both entry points post the
 * load to the container. The new AdView replaces the container's children only after the ad
 * arrives, so a failed load leaves the container as it was.
 */
package com.zallevan.admobsdk;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerBaseActivity extends InterstitialBaseActivity {
    private static final String TAG = "BannerBaseActivity";
    private AdView mAdView;

    protected void initBigBanner() {
        initBanner(AdSize.MEDIUM_RECTANGLE);
    }

    protected void initAdapterBanner() {
        initBanner(getAdSize());
    }

    private void initBanner(AdSize adSize) {
        // Posting defers the load until the container's queue runs it on the UI thread; the
        // container must exist in the current layout, or findViewById returns null here.
        getBannerAdContainerLayout().post(new Runnable() {
            @Override
            public void run() {
                loadBanner(adSize);
            }
        });
    }

    private void loadBanner(AdSize adSize) {
        // Create a new ad view.
        mAdView = new AdView(BannerBaseActivity.this);
        // Only MEDIUM_RECTANGLE, compared by reference, takes the big banner unit; adaptive sizes
        // take the regular unit.
        mAdView.setAdUnitId(adSize == AdSize.MEDIUM_RECTANGLE? getBigBannerAdUnitId(): getBannerAdUnitId());
        mAdView.setAdSize(adSize);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Clearing first keeps a single ad view in the container when a banner is loaded
                // again.
                getBannerAdContainerLayout().removeAllViews();
                getBannerAdContainerLayout().addView(mAdView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.e(TAG, "ERROR: " + adError.getMessage());
            }
        });

        // Start loading the ad in the background.
        mAdView.loadAd(getAdRequest());
    }

    protected String getBannerAdUnitId() {
        return getResources().getString(R.string.ad_banner_unit_id);
    }

    protected String getBigBannerAdUnitId() {
        return getResources().getString(R.string.ad_big_banner_unit_id);
    }

    protected FrameLayout getBannerAdContainerLayout() {
        return findViewById(R.id.adViewContainerLayout);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp and truncates, e.g. 1080 px at density 2.75 gives 392.7, so 392
        // dp.
        int adWidth = (int) (widthPixels / density);

        // Request for Anchored Adaptive Banner, then ad height will be returned according to the screen size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
