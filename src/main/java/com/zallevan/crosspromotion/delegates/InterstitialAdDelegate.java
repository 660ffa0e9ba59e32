package com.zallevan.crosspromotion.delegates;

/**
 * One ad network's interstitial, loaded, shown and told of the activity's lifecycle.
 */
public interface InterstitialAdDelegate {
    void requestInterstitial();

    void showInterstitial();

    boolean isLoaded();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBackPressed();
}
