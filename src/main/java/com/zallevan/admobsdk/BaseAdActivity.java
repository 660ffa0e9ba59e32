/*
 * Supplies the AdRequest used by the banner and interstitial code; subclasses override
 * getAdRequestBuilder to change every request built through getAdRequest.
 */
package com.zallevan.admobsdk;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.zallevan.crosspromotion.BaseActivity;

public class BaseAdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public AdRequest.Builder getAdRequestBuilder() {
        return new AdRequest.Builder();
    }

    public AdRequest getAdRequest() {
        return getAdRequestBuilder().build();
    }
}
