package com.zallevan.crosspromotion.delegates;

/**
 * Told by an interstitial delegate, under the ad network's name, how its ad fared.
 */
public interface InterstitialAdDelegateListener {
    void onInterstitialAdLoaded(String bannerName);

    void onInterstitialAdClosed(String bannerName);

    void onInterstitialAdFailed(String bannerName);
}
