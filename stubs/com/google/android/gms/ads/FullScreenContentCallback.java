// Stand-in for Google Mobile Ads (not served by any registry): full-screen ad callbacks, all
// no-ops; never called, since no full-screen ad ever loads in this stand-in.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
