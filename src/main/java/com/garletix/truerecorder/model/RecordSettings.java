package com.garletix.truerecorder.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;

import com.garletix.truerecorder.R;

/**
 * The recorder's settings, read once from the default preferences and cached until
 * resetInstance(). The codes and defaults are those of res/xml/settings.xml.
 */
public class RecordSettings {
    /**
     * Minimum durations in seconds by code: keep all, 30 s, 60 s, 2 min.
     */
    private static final int[] MINIMUM_DURATIONS = {0, 30, 60, 120};

    private static RecordSettings instance;

    public boolean recordIncoming;
    public boolean recordOutgoing;
    public int audioSource;
    public int outputFormat;
    public int incomingMinimumDuration;
    public int outgoingMinimumDuration;
    public boolean confirmToSave;

    private RecordSettings(Context context) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        // Recording type: 0 all, 1 incoming only, 2 outgoing only, 3 none.
        String type = p.getString(context.getString(R.string.key_recording_type), "0");
        recordIncoming = type.equals("0") || type.equals("1");
        recordOutgoing = type.equals("0") || type.equals("2");
        audioSource = Integer.parseInt(p.getString(context.getString(R.string.key_audio_source), String.valueOf(MediaRecorder.AudioSource.VOICE_CALL)));
        outputFormat = Integer.parseInt(p.getString(context.getString(R.string.key_recording_format), "3"));
        incomingMinimumDuration = MINIMUM_DURATIONS[Integer.parseInt(p.getString(context.getString(R.string.key_incoming_duration), "0"))];
        outgoingMinimumDuration = MINIMUM_DURATIONS[Integer.parseInt(p.getString(context.getString(R.string.key_outgoing_duration), "0"))];
        confirmToSave = p.getBoolean(context.getString(R.string.key_dialog), false);
    }

    public static synchronized RecordSettings getInstance(Context context) {
        if (instance == null)
            instance = new RecordSettings(context);
        return instance;
    }

    public static synchronized void resetInstance() {
        instance = null;
    }
}
