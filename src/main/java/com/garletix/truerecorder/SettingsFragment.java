/*
 * Shows the app's recording settings from the settings XML and keeps each list preference's
 * summary text matched to its stored value. On every resume it reads the screen's
 * SharedPreferences and refreshes every summary, plus the enabled state of the two duration lists.
 * It then registers itself as a change listener, and onPause unregisters it. When a value changes,
 * onSharedPreferenceChanged sends the key to the matching init method, so only that summary is
 * recomputed. Stored values are strings: small indexes for most lists, and MediaRecorder constant
 * codes for audio source and output format.
 */
package com.garletix.truerecorder;

import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onResume before any init method runs, and every init method reads from it, so none of
     * them may be called before the first onResume.
     */
    SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the preference hierarchy; the findPreference lookups in the init methods rely on
        // the keys declared in this resource.
        addPreferencesFromResource(R.xml.settings);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetched here rather than in onCreate so the field is set before the init calls below use
        // it.
        sharedPreferences = getPreferenceScreen().getSharedPreferences();
        initRecordingType();
        initDeletionType();
        initIncomingDuration();
        initOutgoingDuration();
        initCallTypes();
        initSourceTypes();
        initFormatTypes();
        // Registered last, once the summaries are already current, and paired with the unregister
        // in onPause so no change callbacks reach the fragment while it is paused.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys with no branch here are ignored. The recording type branch also refreshes the
        // enabled state of both duration lists, because initRecordingType calls initCallTypes.
        if (key.equals(getString(R.string.key_deletion_type))) {
            initDeletionType();
        } else if (key.equals(getString(R.string.key_recording_type))) {
            initRecordingType();
        } else if (key.equals(getString(R.string.key_incoming_duration))) {
            initIncomingDuration();
        } else if (key.equals(getString(R.string.key_outgoing_duration))) {
            initOutgoingDuration();
        } else if (key.equals(getString(R.string.key_audio_source))) {
            initSourceTypes();
        } else if (key.equals(getString(R.string.key_recording_format))) {
            initFormatTypes();
        }
    }

    /**
     * The stored value is String.valueOf of a MediaRecorder.AudioSource constant, and VOICE_CALL
     * is used when nothing is stored; for example, a stored MIC code selects the MIC text. A code
     * not listed here leaves the previous summary in place.
     */
    private void initSourceTypes() {
        ListPreference mPref = (ListPreference) findPreference(getString(R.string.key_audio_source));
        String type = sharedPreferences.getString(getString(R.string.key_audio_source), String.valueOf(MediaRecorder.AudioSource.VOICE_CALL));
        if (type.equals(String.valueOf(MediaRecorder.AudioSource.DEFAULT))) {
            mPref.setSummary("Auto should record both sides.");
        } else if (type.equals(String.valueOf(MediaRecorder.AudioSource.VOICE_CALL))) {
            mPref.setSummary("Voice Call should record both sides.");
        } else if (type.equals(String.valueOf(MediaRecorder.AudioSource.MIC))) {
            mPref.setSummary("MIC should record outgoing and incoming voice from MIC only");
        } else if (type.equals(String.valueOf(MediaRecorder.AudioSource.VOICE_DOWNLINK))) {
            mPref.setSummary("Voice Downlink should record voice of other person.");
        } else if (type.equals(String.valueOf(MediaRecorder.AudioSource.VOICE_UPLINK))) {
            mPref.setSummary("Voice Uplink should record voice of device holding person");
        } else if (type.equals(String.valueOf(MediaRecorder.AudioSource.VOICE_COMMUNICATION))) {
            mPref.setSummary("Voice Communication should record voice of both sides, If it doesn't work try other audio sources");
        } else if (type.equals(String.valueOf(MediaRecorder.AudioSource.VOICE_RECOGNITION))) {
            mPref.setSummary("Voice Recognition should record voice of both sides");
        }
    }

    /**
     * Maps the stored MediaRecorder.OutputFormat code to a summary; AMR_NB is the default. Codes not
     * listed leave the summary unchanged.
     */
    private void initFormatTypes() {
        ListPreference mPref = (ListPreference) findPreference(getString(R.string.key_recording_format));
        String type = sharedPreferences.getString(getString(R.string.key_recording_format), String.valueOf(MediaRecorder.OutputFormat.AMR_NB));
        if (type.equals(String.valueOf(MediaRecorder.OutputFormat.DEFAULT))) {
            mPref.setSummary("Record in " + "Default format");
        }
        if (type.equals(String.valueOf(MediaRecorder.OutputFormat.THREE_GPP))) {
            mPref.setSummary("Record in " + "3GP format");
        } else if (type.equals(String.valueOf(MediaRecorder.OutputFormat.AMR_NB))) {
            mPref.setSummary("Record in " + "AMR format");
        } else if (type.equals(String.valueOf(MediaRecorder.OutputFormat.AAC_ADTS))) {
            mPref.setSummary("Record in " + "AAC format");
        } else if (type.equals(String.valueOf(MediaRecorder.OutputFormat.MPEG_4))) {
            mPref.setSummary("Record in " + "MP4 format");
        }
    }

    private void initRecordingType() {
        ListPreference mPref = (ListPreference) findPreference(getString(R.string.key_recording_type));
        // String index: 0 all calls, 1 incoming, 2 outgoing, 3 none; 0 when unset. An unlisted
        // value leaves the summary unchanged.
        String type = sharedPreferences.getString(getString(R.string.key_recording_type), "0");
        if (type.equals("0")) {
            mPref.setSummary("Record All Calls");
        } else if (type.equals("1")) {
            mPref.setSummary("Record Incoming Calls");
        } else if (type.equals("2")) {
            mPref.setSummary("Record Outgoing Calls");
        } else if (type.equals("3")) {
            mPref.setSummary("Do not Record Calls");
        }
        // Called here so that a change of recording type also enables or disables the duration
        // lists, since onSharedPreferenceChanged has no separate branch for that.
        initCallTypes();
    }

    private void initDeletionType() {
        ListPreference mPref = (ListPreference) findPreference(getString(R.string.key_deletion_type));

        // Defaults to 3, the one-year entry. Utils.clean reads the same key with the same default
        // and turns the index into a cutoff age.
        String type = sharedPreferences.getString(getString(R.string.key_deletion_type), "3");
        if (type.equals("0")) {
            mPref.setSummary("Recordings Old then 30 days will be auto deleted");
        } else if (type.equals("1")) {
            mPref.setSummary("Recordings Old then 3 months will be auto deleted");
        } else if (type.equals("2")) {
            mPref.setSummary("Recordings Old then 6 months will be auto deleted");
        } else if (type.equals("3")) {
            mPref.setSummary("Recordings Old then 1 year will be auto deleted");
        }
    }

    private void initIncomingDuration() {
        ListPreference mPref = (ListPreference) findPreference(getString(R.string.key_incoming_duration));
        // Index 0 to 3; 0 when unset, which shows Keep All.
        String type = sharedPreferences.getString(getString(R.string.key_incoming_duration), "0");

        if (type.equals("0")) {
            mPref.setSummary("Keep All");
        } else if (type.equals("1")) {
            mPref.setSummary("Only keep having duration 30+ seconds");
        } else if (type.equals("2")) {
            mPref.setSummary("Only keep having duration 60+ seconds");
        } else if (type.equals("3")) {
            mPref.setSummary("Only keep having duration 2+ minutes");
        }
    }

    private void initOutgoingDuration() {
        ListPreference mPref = (ListPreference) findPreference(getString(R.string.key_outgoing_duration));
        // Same index scheme as the incoming list, read from its own key.
        String type = sharedPreferences.getString(getString(R.string.key_outgoing_duration), "0");

        if (type.equals("0")) {
            mPref.setSummary("Keep All");
        } else if (type.equals("1")) {
            mPref.setSummary("Only keep having duration 30+ seconds");
        } else if (type.equals("2")) {
            mPref.setSummary("Only keep having duration 60+ seconds");
        } else if (type.equals("3")) {
            mPref.setSummary("Only keep having duration 2+ minutes");
        }
    }


    /**
     * Enables only the duration list that fits which calls are recorded: type 1 enables just the
     * incoming list, 2 just the outgoing one, 3 neither and 0 both. Any other value leaves both
     * enabled states as they were.
     */
    private void initCallTypes() {
        Preference pIn = findPreference(getString(R.string.key_incoming_duration));
        Preference pOut = findPreference(getString(R.string.key_outgoing_duration));
        String type = sharedPreferences.getString(getString(R.string.key_recording_type), "0");
        if (type.equals("1")) {
            pIn.setEnabled(true);
            pOut.setEnabled(false);
        } else if (type.equals("2")) {
            pIn.setEnabled(false);
            pOut.setEnabled(true);
        } else if (type.equals("3")) {
            pIn.setEnabled(false);
            pOut.setEnabled(false);
        } else if (type.equals("0")) {
            pIn.setEnabled(true);
            pOut.setEnabled(true);
        }
    }//initCallTypes
}
