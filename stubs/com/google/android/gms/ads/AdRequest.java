// Stand-in for Google Mobile Ads (not served by any registry): a request carries no settings;
// every load made with it fails with "no fill".
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
