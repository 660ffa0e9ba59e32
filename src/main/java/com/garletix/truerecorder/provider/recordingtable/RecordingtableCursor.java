package com.garletix.truerecorder.provider.recordingtable;

import android.database.Cursor;

import com.garletix.truerecorder.provider.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code recordingtable} table.
 */
public class RecordingtableCursor extends AbstractCursor implements RecordingtableModel {
    public RecordingtableCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.
     */
    public long getId() {
        // The id is read as nullable so a missing value fails loudly instead of turning into zero.
        Long res = getLongOrNull(RecordingtableColumns._ID);
        // Throws rather than returning a default, since every row is expected to carry a primary
        // key.
        if (res == null)
            throw new NullPointerException("The value of '_id' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code name} value.
     * Can be {@code null}.
     */
    public String getName() {
        String res = getStringOrNull(RecordingtableColumns.NAME);
        return res;
    }

    /**
     * Get the {@code number} value.
     * Can be {@code null}.
     */
    public String getNumber() {
        String res = getStringOrNull(RecordingtableColumns.NUMBER);
        return res;
    }

    /**
     * Get the {@code duration} value.
     * Can be {@code null}.
     */
    public Integer getDuration() {
        Integer res = getIntegerOrNull(RecordingtableColumns.DURATION);
        return res;
    }

    /**
     * Get the {@code direction} value.
     * Can be {@code null}.
     */
    public Integer getDirection() {
        Integer res = getIntegerOrNull(RecordingtableColumns.DIRECTION);
        return res;
    }

    /**
     * Get the {@code filename} value.
     * Can be {@code null}.
     */
    public String getFilename() {
        String res = getStringOrNull(RecordingtableColumns.FILENAME);
        return res;
    }

    /**
     * Get the {@code datetime} value.
     * Can be {@code null}.
     */
    public Long getDatetime() {
        // Read as a Long to match the 64-bit value written by putDatetime.
        Long res = getLongOrNull(RecordingtableColumns.DATETIME);
        return res;
    }

    /**
     * Get the {@code favourite} value.
     * Can be {@code null}.
     */
    public Integer getFavourite() {
        Integer res = getIntegerOrNull(RecordingtableColumns.FAVOURITE);
        return res;
    }

    /**
     * Get the {@code driveStatus} value.
     * Can be {@code null}.
     */
    public Integer getDrivestatus() {
        Integer res = getIntegerOrNull(RecordingtableColumns.DRIVESTATUS);
        return res;
    }
}
