/*
 * Base class for interstitial delegates. It keeps the context and listener for subclasses and
 * gives every lifecycle method of the interface an empty body. A subclass must still implement
 * requestInterstitial, showInterstitial and isLoaded, and overrides only the hooks it uses.
 */
package com.zallevan.crosspromotion.delegates;

import android.content.Context;

/**
 * Holds the context and the listener; the lifecycle calls do nothing unless a delegate needs them.
 */
public abstract class InterstitialBaseDelegate implements InterstitialAdDelegate {
    protected Context context;
    protected InterstitialAdDelegateListener interstitialAdDelegateListener;

    public InterstitialBaseDelegate(Context context, InterstitialAdDelegateListener interstitialAdDelegateListener) {
        this.context = context;
        this.interstitialAdDelegateListener = interstitialAdDelegateListener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {
    }
}
