package com.garletix.truerecorder.provider.peopletable;

import android.database.Cursor;

import com.garletix.truerecorder.provider.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code peopletable} table.
 */
public class PeopletableCursor extends AbstractCursor implements PeopletableModel {
    public PeopletableCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.
     */
    public long getId() {
        // The id is read as nullable so a missing value fails loudly instead of turning into zero.
        Long res = getLongOrNull(PeopletableColumns._ID);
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
        String res = getStringOrNull(PeopletableColumns.NAME);
        return res;
    }

    /**
     * Get the {@code number} value.
     * Can be {@code null}.
     */
    public String getNumber() {
        String res = getStringOrNull(PeopletableColumns.NUMBER);
        return res;
    }

    /**
     * Get the {@code status} value.
     * Can be {@code null}.
     */
    public Integer getStatus() {
        Integer res = getIntegerOrNull(PeopletableColumns.STATUS);
        return res;
    }
}
