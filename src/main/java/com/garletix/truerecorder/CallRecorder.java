/*
 * Records one call to a file on its own thread and, when stopped, saves a recording row, deletes
 * short calls, or asks the user to confirm. run() configures a MediaRecorder from RecordSettings.
 * If start() throws, it retries with the microphone, and if that also fails it sends
 * ACTION_FAILED_RECORDING to RecordingService and deletes the file. finishRecording() waits two
 * seconds on another thread and then stops, building a RecordingItem whose duration is measured
 * from construction. The volatile isRecording flag makes a repeated stop return early.
 * Audio_Record is a raw-PCM path that writes 16-bit samples and remuxes them into an .m4a file.
 */
package com.garletix.truerecorder;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.util.Log;

import com.garletix.truerecorder.etc.NotificationListener;
import com.garletix.truerecorder.etc.Utils;
import com.garletix.truerecorder.model.RecordSettings;
import com.garletix.truerecorder.model.RecordingItem;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableContentValues;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class CallRecorder extends Thread {
	private static final String TAG = "CallRecorder.java";
	private MediaRecorder mRecorder = null;
	private Context context;
	private String filename;
	private long starting;
	private int direction;
	private String number;

	/**
	 * Stopping is delayed by 2000 ms on a separate thread, so the caller returns at once and
	 * recording goes on about two seconds longer. Afterwards, on devices Utils identifies, the
	 * listener's stored name and number are cleared for the next call.
	 */
	public void finishRecording() {
		new Thread () {
			public void run () {
				try {
					sleep (2000);
				} catch (Exception e) {
					e.printStackTrace ();
				}
				stopRecording();
				if (Utils.isRunningOnOPlusDevices ())
					NotificationListener.resetValues ();
			}
		}.start ();
	}

	/**
	 * starting is the reference time for the saved duration; the settings instance captured here
	 * is used for the whole recording, including the minimum-duration and confirmation checks at
	 * stop.
	 */
	public CallRecorder(Context context, String filename, String number, int direction) {
		this.context = context;
		this.filename = filename;
		this.direction = direction;
		this.number = number;
		this.starting = System.currentTimeMillis();
		settings = RecordSettings.getInstance(context);
	}

	private volatile boolean isRecording = false;

	public boolean isRecording() {
		return isRecording;
	}

	@Override
	public void run() {
		Log.e(TAG, "Record Call direction " + direction);
		Log.e(TAG, "Record Call filename " + filename);
		// Set before setup so that a stop arriving while the recorder is still being configured is
		// not ignored by the early return in stopRecording.
		isRecording = true;
		try {
			startRecordingCall();
		} catch (Exception e) {
			e.printStackTrace();
			// ACTION_FAILED_RECORDING reports the failure to the service, and the partial file is
			// deleted.
			Intent intent = new Intent(context, RecordingService.class);
			intent.putExtra(RecordingService.ACTION_TYPE, RecordingService.ACTION_FAILED_RECORDING);
			context.startService(intent);
			isRecording = false;
			try {
				new File(filename).delete();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	private RecordSettings settings;

	/**
	 * Setting values go straight to MediaRecorder, in the order it requires: source, output
	 * format, output file, encoder options, prepare, start.
	 */
	private void startRecordingCall() throws Exception {
		mRecorder = new MediaRecorder();
		Log.e(TAG, "AudioSource:" + settings.audioSource);
		Log.e(TAG, "OutputFormat:" + settings.outputFormat);
		mRecorder.setAudioSource(settings.audioSource);
		mRecorder.setOutputFormat(settings.outputFormat);
		mRecorder.setOutputFile(filename);
		// AAC_ADTS gets 44100 Hz AAC at 96000 bit/s; DEFAULT uses the default encoder; any other
		// format is encoded as AMR narrowband.
		if (settings.outputFormat == MediaRecorder.OutputFormat.AAC_ADTS) {
			mRecorder.setAudioSamplingRate(44100);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setAudioEncodingBitRate(96000);
		} else if (settings.outputFormat == MediaRecorder.OutputFormat.DEFAULT) {
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		} else {
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}
		try {
			mRecorder.prepare();
		} catch (Exception e) {
			Log.e(TAG, "prepare() failed");
		}

		try {
			mRecorder.start();
		} catch (Exception e) {
			// fall back to recording from the microphone
			e.printStackTrace();
			try
			{
				// The failed recorder is released first so the microphone attempt builds a fresh
				// MediaRecorder writing to the same file.
				releaseMediaRecorder ();
			}
			catch (Exception e1)
			{
				e.printStackTrace();
			}

			startRecordingMic();
		}
	}

	/**
	 * stop and release are tried separately, so a throwing stop (as on a recorder that never
	 * started) still lets release run; mRecorder is then null, which makes a second call do
	 * nothing.
	 */
	private void releaseMediaRecorder() {
		if (mRecorder != null) {
			try
			{
				mRecorder.stop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				mRecorder.release(); // release the recorder object
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mRecorder = null;
		}
	}

	/**
	 * Microphone fallback with lower AAC settings, 8000 Hz and 44000 bit/s. A start failure here
	 * releases the recorder and rethrows, which sends run() into its failure branch.
	 */
	private void startRecordingMic() throws IOException {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(settings.outputFormat);
		mRecorder.setOutputFile(filename);
		if (settings.outputFormat == MediaRecorder.OutputFormat.AAC_ADTS) {
			mRecorder.setAudioSamplingRate(8000);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setAudioEncodingBitRate(44000);
		} else if (settings.outputFormat == MediaRecorder.OutputFormat.DEFAULT) {
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		} else {
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}

		try {
			mRecorder.prepare();
		} catch (IOException e) {
			Log.e(TAG, "prepare() failed");
		}

		try {
			mRecorder.start();
		} catch(Exception e) {
			releaseMediaRecorder();
			throw e;
		}
	}

	private Audio_Record audio_record;

	/**
	 * Clearing the flag before any work makes a second or concurrent-after call return immediately
	 * instead of saving the item twice.
	 */
	private void stopRecording() {
		if(!isRecording) return;
		isRecording = false;
		if(mRecorder != null) {
			releaseMediaRecorder();
		}
		if(audio_record != null) {
			try {
				audio_record.stopRecording();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		// The item's date is the stop time, not the start time.
		final RecordingItem item = new RecordingItem();
		item.date = System.currentTimeMillis();
		item.filename = filename;
		item.number = number;
		item.direction = direction;
		// Whole seconds since construction; for example 65400 ms gives 65.
		item.duration = (int) (System.currentTimeMillis() - starting) / 1000;
		item.optimize(context);

		Log.e(TAG, "item:" + item.toString());
		Log.e(TAG, "Duratoin:" + item.duration);

		File file = new File(filename);
		// Calls no longer than the minimum for their direction are deleted; with a minimum of 5, a
		// 5-second incoming call is dropped and a 6-second one kept.
		if (direction == 1 && item.duration <= settings.incomingMinimumDuration) {
			file.delete();
		} else if (direction == 2 && item.duration <= settings.outgoingMinimumDuration) {
			file.delete();
		} else {
			// Without confirmation the row is inserted here; with it, ConfirmationActivity
			// receives the item as the "recording" extra and inserts or deletes.
			// FLAG_ACTIVITY_NEW_TASK is needed because context need not be an activity.
			if (!settings.confirmToSave) {
				RecordingtableContentValues values = new RecordingtableContentValues();
				values.putName(item.name);
				values.putNumber(item.number);
				values.putFavourite(item.isFavourite ? 1 : 0);
				values.putDrivestatus(item.driveStatus ? 1 : 0);
				values.putFilename(item.filename);
				values.putDuration(item.duration);
				values.putDatetime(item.date);
				values.putDirection(item.direction);
				values.insert(context);
			} else {
				Log.e(TAG, "Start activity to confirm");
				Intent intent = new Intent(context, ConfirmationActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("recording", item);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Raw PCM capture from the microphone at 8000 Hz mono 16-bit. A worker thread copies
	 * 1024-sample blocks to the file until the inner isRecording flag is cleared, and
	 * stopRecording then remuxes the file into MPEG-4.
	 */
	public class Audio_Record {
		private AudioRecord recorder = null;
		private Thread recordingThread = null;
		private boolean isRecording = false;

		private static final int RECORDER_SAMPLERATE = 8000;
		private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
		private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
		FileOutputStream os = null;
		int BufferElements2Rec = 1024;
		int BytesPerElement = 2; // 2 bytes in 16bit format

		private void startRecording() {

			AudioRecord.getMinBufferSize (RECORDER_SAMPLERATE,
					RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING
			);

			// The buffer size is 1024 elements × 2 bytes = 2048 bytes.
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
					RECORDER_SAMPLERATE, RECORDER_CHANNELS,
					RECORDER_AUDIO_ENCODING,
					BufferElements2Rec * BytesPerElement
			);

			recorder.startRecording();
			isRecording = true;
			recordingThread = new Thread(new Runnable() {
				@Override
				public void run() {
					writeAudioDataToFile();
				}
			}, "AudioRecorder Thread"
			);
			recordingThread.start();
		}

		private void writeAudioDataToFile() {
			short sData[] = new short[BufferElements2Rec];

			try {
				os = new FileOutputStream(filename);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// This loop reads the inner class's own isRecording field, not the outer one, and runs
			// until stopRecording clears it.
			while (isRecording) {
				// gets the voice output from microphone to byte format
				recorder.read(sData, 0, BufferElements2Rec);
				try {
					byte bData[] = short2byte(sData);
					// writes the data to file from buffer
					os.write(bData, 0, BufferElements2Rec * BytesPerElement);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Clearing the flag ends the worker's loop; the stream is closed here too before the file
		 * is converted.
		 */
		private void stopRecording() throws IOException {
			if (recorder != null) {
				isRecording = false;
				recorder.stop();
				recorder.release();
				recorder = null;
				recordingThread = null;
			}
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			convertAudio();
		}

		/**
		 * Little-endian order, low byte first: 0x1234 becomes 0x34 then 0x12. Each source element
		 * is zeroed after it is copied.
		 */
		private byte[] short2byte(short[] sData) {
			int shortArrsize = sData.length;
			byte[] bytes = new byte[shortArrsize * 2];

			for (int i = 0; i < shortArrsize; i++) {
				bytes[i * 2] = (byte) (sData[i] & 0x00FF);
				bytes[(i * 2) + 1] = (byte) (sData[i] >> 8);
				sData[i] = 0;
			}
			return bytes;
		}

		/**
		 * The output name drops the last five characters of filename and appends .m4a, so
		 * "call.3gpp" becomes "call.m4a".
		 */
		private void convertAudio() throws IOException {
			String newfile = filename.substring(0, filename.length() - 5) + ".m4a";
			Log.e(TAG, "new File:" + newfile);
			Log.e(TAG, "filename:" + filename);

			MediaExtractor extractor = new MediaExtractor();

			FileInputStream inputStream = new FileInputStream(filename);
			extractor.setDataSource(inputStream.getFD());

			int trackCount = extractor.getTrackCount();
			MediaMuxer muxer = new MediaMuxer(newfile,
					MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4
			);
			HashMap<Integer, Integer> indexMap = new HashMap<Integer, Integer>(
					trackCount
			);
			// Each extractor track is added to the muxer with its MIME set to audio/3gpp, and
			// indexMap maps extractor track index to muxer track index for writeSampleData.
			for (int i = 0; i < trackCount; i++) {
				extractor.selectTrack(i);
				MediaFormat format = extractor.getTrackFormat(i);
				format.setString(MediaFormat.KEY_MIME, "audio/3gpp");
				int dstIndex = muxer.addTrack(format);
				indexMap.put(i, dstIndex);
			}

			boolean sawEOS = false;
			int offset = 100;
			int sampleSize = 256 * 125;
			ByteBuffer dstBuf = ByteBuffer.allocate(sampleSize);
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

			muxer.start();
			// Copies samples with their timestamps and flags until readSampleData returns a
			// negative size at end of stream.
			while (!sawEOS) {
				bufferInfo.offset = offset;
				bufferInfo.size = extractor.readSampleData(dstBuf, offset);

				if (bufferInfo.size < 0) {
					sawEOS = true;
					bufferInfo.size = 0;
				} else {
					bufferInfo.presentationTimeUs = extractor.getSampleTime();
					bufferInfo.flags = extractor.getSampleFlags();
					int trackIndex = extractor.getSampleTrackIndex();
					muxer.writeSampleData(indexMap.get(trackIndex), dstBuf,
							bufferInfo
					);
					extractor.advance();

				}

			}

			muxer.stop();
			muxer.release();
			// From here on filename refers to the .m4a file.
			filename = newfile;
		}
	}
}
