/*
 * Settings screen that loads a native template ad and an interstitial when it opens, and discards
 * the shared RecordSettings instance when it is destroyed.
 */
package com.garletix.truerecorder;

import android.os.Bundle;

import com.zallevan.admobsdk.NativeBaseActivity;
import com.garletix.truerecorder.model.RecordSettings;

public class SettingsActivity extends NativeBaseActivity {

	private static final int CONTENT_VIEW_ID = 10101010;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		initNativeTemplateAd();
		
		showInterstitial();
	}

	@Override
	public void onDestroy() {
		RecordSettings.resetInstance();
		super.onDestroy();
	}
	
}
