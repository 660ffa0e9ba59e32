/*
 * Uses AdMob interstitials whose unit id comes from the overridable getInterstitialStringId, and
 * exposes the banner container as the ad container.
 */
package com.zallevan.admobsdk;

import android.os.Bundle;
import android.view.View;

import com.zallevan.crosspromotion.delegates.InterstitialAdDelegate;

public class AppBaseActivity extends BannerBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected InterstitialAdDelegate getDefaultInterstitialAdDelegate() {
        return new AdMobInterstitialAdDelegate(this, this) {
            @Override
            public String getAdMobInterstitialUnitId() {
                // Called from the delegate's constructor during its first load, so
                // getInterstitialStringId must work as soon as the delegate is built.
                return context.getResources().getString(getInterstitialStringId());
            }
        };
    }

    protected int getInterstitialStringId() {
        return R.string.ad_interstitial_unit_id;
    }

    protected View getAdContainerLayout() {
        return getBannerAdContainerLayout();
    }

}
