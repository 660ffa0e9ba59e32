/*
 * Dialog-style screen shown after a call when confirmation is on; it shows the recording passed in
 * the "recording" extra and lets the user save it as a recording-table row or delete its file.
 * Outside taps and the back key do not close it, so it ends only through onSave or onDiscard. The
 * checkbox writes its inverted state to the preference under key_dialog and resets the cached
 * RecordSettings so a later getInstance can read the change.
 */
package com.garletix.truerecorder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevan.admobsdk.AppBaseActivity;
import com.garletix.truerecorder.model.RecordSettings;
import com.garletix.truerecorder.model.RecordingItem;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableContentValues;

import java.io.File;

public class ConfirmationActivity extends AppBaseActivity {

	private TextView tvName, tvDuration;
	private ImageView ivIcon;
	private RecordingItem item;
	private CheckBox cbPrompt;

	@Override 
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmation_prompt);
		initAdapterBanner();
		setFinishOnTouchOutside(false);

		tvName = findViewById(R.id.tvName);
		tvDuration = findViewById(R.id.tvDuration);
		ivIcon = findViewById(R.id.ivIcon);
		cbPrompt = findViewById(R.id.cbPrompt);
		cbPrompt.setOnCheckedChangeListener((compoundButton, bChecked) ->
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ConfirmationActivity.this);
			// A checked box stores false.
			prefs.edit().putBoolean(getResources().getString(R.string.key_dialog), !bChecked).commit();
			RecordSettings.resetInstance();
		});
	}

	@Override
	public void onBackPressed()
	{
		// back press is ignored; the user has to save or discard
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (getIntent() != null)
		{
			// Read in onResume, so the item is reloaded each time the screen comes back; direction
			// 1 shows the incoming icon and any other value the outgoing one.
			item = getIntent().getParcelableExtra("recording");
			item.optimize(this);
			tvName.setText(item.name + " (" + item.number + ")");
			tvDuration.setText(item.durationString);
			ivIcon.setImageResource(item.direction == 1 ? android.R.drawable.sym_call_incoming : android.R.drawable.sym_call_outgoing);
		}
	}

	/**
	 * Writes the same columns CallRecorder inserts when no confirmation is needed, then closes the
	 * screen.
	 */
	public void onSave(View v)
	{
		RecordingtableContentValues values = new RecordingtableContentValues();
		values.putName(item.name);
		values.putNumber(item.number);
		values.putFavourite(item.isFavourite ? 1 : 0);
		values.putDrivestatus(item.driveStatus ? 1 : 0);
		values.putFilename(item.filename);
		values.putDuration(item.duration);
		values.putDatetime(item.date);
		values.putDirection(item.direction);
		values.insert(this);
		finish();
	}

	/**
	 * Only the audio file is removed; in confirmation mode no row was inserted for this recording.
	 */
	public void onDiscard(View v)
	{
		new File(item.filename).delete();
		finish();
	}
}
