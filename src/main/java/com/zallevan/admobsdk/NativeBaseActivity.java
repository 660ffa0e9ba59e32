/*
 * Loads one AdMob native ad and renders it in the TemplateView with id nativeTemplate, styled with
 * the adContainerBackground color.
 */
package com.zallevan.admobsdk;

import android.graphics.drawable.ColorDrawable;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

public class NativeBaseActivity extends AppBaseActivity {
    private static final String TAG = "NativeBaseActivity";

    protected String getAdMobNativeAdvanceUnitId() {
        return getResources().getString(getNativeAdUnitId());
    }

    protected int getNativeAdUnitId() {
        return R.string.ad_native_advance_unit_id;
    }

    protected void initNativeTemplateAd() {

        // The unit id resource comes from getNativeAdUnitId, so subclasses swap units by
        // overriding that method.
        AdLoader adLoader = new AdLoader.Builder(this, getAdMobNativeAdvanceUnitId()).forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnNativeAdLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                .withMainBackgroundColor(new ColorDrawable(getResources().getColor(R.color.adContainerBackground)))
                                .build();
                        // The layout must contain nativeTemplate when the ad arrives, or
                        // findViewById returns null.
                        TemplateView template = findViewById(R.id.nativeTemplate);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                    }
                }).build();
        // Builds a fresh request instead of calling getAdRequest, so changes made through
        // getAdRequestBuilder do not apply here.
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
