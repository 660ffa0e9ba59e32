/*
 * Receives phone-state broadcasts and turns them into start and stop commands for
 * RecordingService. A RINGING state sets the shared static wasRinging flag, so a later OFFHOOK
 * counts as incoming, while OFFHOOK with no RINGING before it counts as outgoing. On OFFHOOK the
 * number is taken from the broadcast, or later from NotificationListener on some devices. It is
 * then checked against the recording settings and the people table and sent as a start command.
 * IDLE clears the flag and sends a stop command.
 */
package com.garletix.truerecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.garletix.truerecorder.etc.NotificationListener;
import com.garletix.truerecorder.etc.Utils;
import com.garletix.truerecorder.model.RecordSettings;
import com.garletix.truerecorder.provider.peopletable.PeopletableSelection;

public class CallLogger extends BroadcastReceiver {
	private String TAG = CallLogger.class.getSimpleName();
	private static final String ACTION_PHONE_STATE ="android.intent.action.PHONE_STATE";

	private Context context;
	private RecordSettings settings;
	/**
	 * Static so the ringing state carries from the RINGING broadcast to the OFFHOOK one even when
	 * they are handled by different receiver instances; volatile because it is read and written
	 * across threads.
	 */
	public static volatile boolean wasRinging= false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(TAG, "call receiver...");
		this.context = context;
		settings = RecordSettings.getInstance(context);
		if (intent.getAction().equals(ACTION_PHONE_STATE)) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String state = extras.getString(TelephonyManager.EXTRA_STATE);
				if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
					wasRinging = true;				
				} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					// The incoming-number extra is tried first; when it is absent, the
					// outgoing-call number extra is used instead.
					String phone_number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
					if (phone_number == null) {
						phone_number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
					}
					findNumberAndGoNext (phone_number, wasRinging);
				} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					wasRinging = false;
					stopRecording();
				}
			}
		}
	}

	private void findNumberAndGoNext (final String phone_number, final boolean isIncoming) {
		// When the number is empty and Utils reports such a device with the listener enabled,
		// nothing starts now; recording begins only once the listener delivers a number.
		if (TextUtils.isEmpty (phone_number) && Utils.isRunningOnOPlusDevicesAndNLEnabled (context)) {
			// wait until the notification listener supplies the number
			NotificationListener.setNameNumberAvailableListener (new NotificationListener.NotificationNameNumberAvailableListener() {
				@Override public void onNameNumberAvailable(String contactName, String contactNumber) {
					startRecording(contactNumber, isIncoming);
				}
			});
		} else {
			// Elsewhere an empty or null number is recorded under the literal "Unknown".
			startRecording(TextUtils.isEmpty (phone_number) ? "Unknown" : phone_number, isIncoming);
		}
	}

	private void stopRecording() {
		Intent intent = new Intent(context, RecordingService.class);
		intent.putExtra(RecordingService.ACTION_TYPE, RecordingService.ACTION_STOP_RECORDING);
		ContextCompat.startForegroundService(context, intent);
	}

	/**
	 * Starts only if recording is enabled for this direction and the number has no row in the
	 * people table (count 0), so listed numbers are excluded. The direction extra is 1 for
	 * incoming and 2 for outgoing.
	 */
	private void startRecording(String number, boolean isIncoming) {
		//check exclude number matching
		if (((isIncoming && settings.recordIncoming) || (!isIncoming && settings.recordOutgoing))
				&& new PeopletableSelection().number (number).count (context.getContentResolver()) == 0) {
			Intent intent = new Intent(context, RecordingService.class);
			intent.putExtra(RecordingService.DATA_NUMBER, number);
			intent.putExtra(RecordingService.DATA_DIRECTION, isIncoming ? 1 : 2);
			intent.putExtra(RecordingService.ACTION_TYPE, RecordingService.ACTION_START_RECORDING);
			ContextCompat.startForegroundService(context, intent);
		}
	}
}
