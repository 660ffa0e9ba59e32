// Stand-in for Google Mobile Ads (not served by any registry): the error every load reports,
// new LoadAdError(3, "No fill.", "com.google.android.gms.ads").
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
