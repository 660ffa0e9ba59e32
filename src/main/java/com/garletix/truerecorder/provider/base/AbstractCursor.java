/*
 * Wraps a cursor to read the current row's columns by name, boxing each value so that an SQL NULL
 * comes back as null instead of 0 or an empty value.
 */
package com.garletix.truerecorder.provider.base;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Cursor wrapper that reads columns by name, giving null for a NULL value.
 */
public abstract class AbstractCursor extends CursorWrapper {

    public AbstractCursor(Cursor cursor) {
        super(cursor);
    }

    public String getStringOrNull(String colName) {
        // A column name missing from the cursor throws IllegalArgumentException instead of
        // yielding -1.
        int index = getColumnIndexOrThrow(colName);
        if (isNull(index)) return null;
        return getString(index);
    }

    public Integer getIntegerOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        if (isNull(index)) return null;
        return getInt(index);
    }

    public Long getLongOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        if (isNull(index)) return null;
        return getLong(index);
    }
}
