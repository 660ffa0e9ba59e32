/*
 * Names the peopletable table, its content URI and its columns as constants, and checks whether a
 * projection asks for any column other than the primary key.
 */
package com.garletix.truerecorder.provider.peopletable;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns for the {@code peopletable} table.
 */
public class PeopletableColumns implements BaseColumns {
    public static final String TABLE_NAME = "peopletable";
    /**
     * Built from the provider authority plus the table name, so the last path segment always
     * equals TABLE_NAME.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.papaya.automatic.call.recorder.provider" + "/" + TABLE_NAME);

    /**
     * Primary key.
     */
    public static final String _ID = BaseColumns._ID;

    public static final String NAME = "name";

    public static final String NUMBER = "number";

    public static final String STATUS = "status";

    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    public static final String[] ALL_COLUMNS = new String[] {
            _ID, NAME, NUMBER, STATUS    };

    /**
     * A null projection counts as all columns and returns true; an empty array, or a projection
     * naming only _id, returns false.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (c.equals(NAME) || c.contains("." + NAME)) return true;
            if (c.equals(NUMBER) || c.contains("." + NUMBER)) return true;
            if (c.equals(STATUS) || c.contains("." + STATUS)) return true;
        }
        return false;
    }

}
