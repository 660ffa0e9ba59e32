/*
 * Names the recordingtable table, its content URI and its nine columns as string constants for the
 * matching selection, cursor and content-values classes. It also checks whether a projection
 * requests any column other than the primary key.
 */
package com.garletix.truerecorder.provider.recordingtable;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns for the {@code recordingtable} table.
 */
public class RecordingtableColumns implements BaseColumns {
    public static final String TABLE_NAME = "recordingtable";
    /**
     * Uses the same authority as the people table's URI; only the last path segment, TABLE_NAME,
     * differs.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.papaya.automatic.call.recorder.provider" + "/" + TABLE_NAME);

    /**
     * Primary key.
     */
    public static final String _ID = BaseColumns._ID;

    public static final String NAME = "name";

    public static final String NUMBER = "number";

    public static final String DURATION = "duration";

    public static final String DIRECTION = "direction";

    public static final String FILENAME = "filename";

    public static final String DATETIME = "datetime";

    public static final String FAVOURITE = "favourite";

    /**
     * The stored name is camel-cased "driveStatus", unlike the other lower-case names, and
     * hasColumns compares it case-sensitively.
     */
    public static final String DRIVESTATUS = "driveStatus";

    /**
     * Sorts by the id qualified with the table name, giving "recordingtable._id".
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    public static final String[] ALL_COLUMNS = new String[] {
            _ID, NAME, NUMBER, DURATION, DIRECTION, FILENAME, DATETIME, FAVOURITE, DRIVESTATUS    };

    /**
     * Returns true at the first projection entry that equals a non-key column or contains it after
     * a dot, as "recordingtable.duration" does. A null projection returns true, and an empty array
     * or {"_id"} returns false.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (c.equals(NAME) || c.contains("." + NAME)) return true;
            if (c.equals(NUMBER) || c.contains("." + NUMBER)) return true;
            if (c.equals(DURATION) || c.contains("." + DURATION)) return true;
            if (c.equals(DIRECTION) || c.contains("." + DIRECTION)) return true;
            if (c.equals(FILENAME) || c.contains("." + FILENAME)) return true;
            if (c.equals(DATETIME) || c.contains("." + DATETIME)) return true;
            if (c.equals(FAVOURITE) || c.contains("." + FAVOURITE)) return true;
            if (c.equals(DRIVESTATUS) || c.contains("." + DRIVESTATUS)) return true;
        }
        return false;
    }

}
