/*
 * Runs call recording as a foreground service driven only by start commands. The action extra
 * picks the path. ACTION_START_RECORDING creates a CallRecorder on a new file unless one is
 * already recording. Any other action, or a null intent, finishes the current recorder, removes
 * the foreground notification and stops the service. ACTION_FAILED_RECORDING also posts a separate
 * failure notice.
 */
package com.garletix.truerecorder;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.garletix.truerecorder.etc.NotificationListener;
import com.garletix.truerecorder.etc.Utils;
import com.garletix.truerecorder.model.RecordSettings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordingService extends Service {
	public static final String ACTION_TYPE = "action";
	public static final String DATA_NUMBER = "number";
	public static final String DATA_DIRECTION = "direction";

	public static final int ACTION_START_RECORDING = 1;
	public static final int ACTION_STOP_RECORDING = 2;
	public static final int ACTION_FAILED_RECORDING = 3;

	private CallRecorder callRecorder;

	@Override
	public IBinder onBind(Intent intent) {
		// Only started use is supported; binding always throws.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startForeground(15435, Utils.getNotification(this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		String callNumber = "Unknown";
		int action,callDirection;
		if(intent != null)
		{
			// A missing action extra counts as stop, and a missing direction as 1.
			action = intent.getIntExtra(ACTION_TYPE, ACTION_STOP_RECORDING);
			callDirection = intent.getIntExtra(DATA_DIRECTION, 1);
			callNumber = intent.getStringExtra(DATA_NUMBER);

			// On these devices an empty or "Unknown" number is replaced by the caller number, or
			// else the caller name, read by NotificationListener.
			if(Utils.isRunningOnOPlusDevices())
			{
				NotificationListener.logNameNumberValues();
				if(TextUtils.isEmpty(callNumber) || callNumber.equals("Unknown"))
				{
					callNumber = NotificationListener.getCallerNumber();
					if(TextUtils.isEmpty(callNumber) || callNumber.equals("Unknown"))
						callNumber = NotificationListener.getCallerName();
				}
			}
		}
		else
		{
			// A null intent, as after a sticky restart, takes the stop path, so a restarted
			// service ends any recording and shuts down.
			action = ACTION_STOP_RECORDING;
			callDirection = 2;
		}

		if(action == ACTION_START_RECORDING)
		{
			// A second start during a recording is ignored, and the running recorder keeps its
			// file.
			if(callRecorder != null && callRecorder.isRecording())
			{
				Log.e("RecordingService.java", "Call is already being recorded");
			}
			else
			{
				callRecorder = new CallRecorder(this, getFilename(callNumber), callNumber, callDirection);
				callRecorder.start();
			}

			startForeground(15435, Utils.getNotification(this));
			// START_STICKY lets the system restart the service while recording. That restart
			// brings a null intent.
			return START_STICKY;
		}
		if(callRecorder != null)
		{
			// Posted under an id of its own, so stopForeground below does not take it away.
			if(action == ACTION_FAILED_RECORDING)
				NotificationManagerCompat.from(this).notify(15436, Utils.addFailedNotification(this));

			callRecorder.finishRecording();
			callRecorder = null;
		}

		// Removes the foreground notification and ends the service whether or not a recorder
		// existed.
		stopForeground(true);
		stopSelf();


		return START_NOT_STICKY;
	}

	private String getFilename(String number) {

		String num = Utils.optimizeNumber(number);
		Log.e("RecordingService.java", "Number:"+num);

		// The name has the form "_<number>_dd_MM_yy_hhmmss", where hh is the 12-hour clock. It is
		// saved in the app's external files directory with an extension chosen by the configured
		// output format.
		String date = "_"+num+new SimpleDateFormat("_dd_MM_yy_hhmmss").format(new Date());
		File filePath = new File(getExternalFilesDir(null), date+getFileType(RecordSettings.getInstance(this).outputFormat));
		return filePath.getAbsolutePath();
	}
	// Maps the configured output format to a file extension
	private String getFileType(int outputFormat)
	{
		switch (outputFormat)
		{
		case MediaRecorder.OutputFormat.THREE_GPP:
			return ".3gp";
		case MediaRecorder.OutputFormat.MPEG_4:
			return ".mp3";
		case MediaRecorder.OutputFormat.AAC_ADTS:
			return ".aac";
		default:
			// Any other format, including AMR, gets .amr.
			return ".amr";
		}
	}

}
