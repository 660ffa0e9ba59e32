// Stand-in for Google Mobile Ads (not served by any registry): the native-ad type; no instance
// is ever created, since nothing fills.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
