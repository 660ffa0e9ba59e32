// Stand-in for Google Mobile Ads (not served by any registry): banner listener with no-op
// callbacks; in this stand-in only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
