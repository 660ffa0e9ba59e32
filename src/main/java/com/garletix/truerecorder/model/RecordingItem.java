/*
 * Plain record of one recording that travels between components as a Parcelable. optimize derives
 * the two display fields, the contact name and the duration text, from number and duration.
 */
package com.garletix.truerecorder.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.garletix.truerecorder.etc.Utils;

import java.util.Locale;

/**
 * One recording, as CallRecorder makes it and ConfirmationActivity receives it.
 */
public class RecordingItem implements Parcelable {
    public long id;
    public String name;
    public String number;
    public String filename;
    public long date;
    public int duration;
    public int direction;
    public boolean isFavourite;
    public boolean driveStatus;
    public String durationString;

    public RecordingItem() {
    }

    /**
     * Fills the name from the contacts and the duration text.
     */
    public void optimize(Context context) {
        name = Utils.getDisplayName(context, number);
        durationString = getDuration(duration);
    }

    /**
     * For example, 65 gives "01:05" and 3725 gives "1:02:05".
     */
    public static String getDuration(int seconds) {
        // From one hour up the hours are unpadded; below that minutes are padded to two digits, so
        // 3599 gives "59:59". Locale.US keeps ASCII digits whatever the device language.
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field must go in the
     * same place in both or every later field is read wrongly.
     */
    protected RecordingItem(Parcel in) {
        id = in.readLong();
        name = in.readString();
        number = in.readString();
        filename = in.readString();
        date = in.readLong();
        duration = in.readInt();
        direction = in.readInt();
        // Booleans travel as ints, 1 for true and 0 for false, matching writeToParcel.
        isFavourite = in.readInt() == 1;
        driveStatus = in.readInt() == 1;
        durationString = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(filename);
        dest.writeLong(date);
        dest.writeInt(duration);
        dest.writeInt(direction);
        dest.writeInt(isFavourite ? 1 : 0);
        dest.writeInt(driveStatus ? 1 : 0);
        dest.writeString(durationString);
    }

    @Override
    public int describeContents() {
        // No file descriptors are among the fields, so no special contents flag.
        return 0;
    }

    /**
     * Parcel uses CREATOR to rebuild items through the protected constructor and to size arrays of
     * them.
     */
    public static final Creator<RecordingItem> CREATOR = new Creator<RecordingItem>() {
        @Override
        public RecordingItem createFromParcel(Parcel in) {
            return new RecordingItem(in);
        }

        @Override
        public RecordingItem[] newArray(int size) {
            return new RecordingItem[size];
        }
    };
}
