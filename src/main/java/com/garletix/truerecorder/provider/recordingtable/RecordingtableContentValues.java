/*
 * Collects column values for one write to the recordingtable content URI through chained put
 * calls, then hands them to ContentResolver.update along with an optional RecordingtableSelection.
 * Each put method stores into the inherited mContentValues and returns the same object. Values
 * therefore pile up until update reads them through values(), and a later put to the same column
 * replaces the earlier one.
 */
package com.garletix.truerecorder.provider.recordingtable;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.garletix.truerecorder.provider.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code recordingtable} table.
 */
public class RecordingtableContentValues extends AbstractContentValues {
    /**
     * Fixes the target of writes made through this object to the recordingtable URI.
     */
    @Override
    public Uri uri() {
        return RecordingtableColumns.CONTENT_URI;
    }


    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, RecordingtableSelection where) {
        // When where is null, both the selection and its arguments are sent as null, so no filter
        // reaches the provider. The result is the row count that the resolver reports as updated.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param context The context to use.
     * @param where The selection to use (can be {@code null}).
     */
    public int update(Context context, RecordingtableSelection where) {
        // Makes the same call as the ContentResolver overload, after getting the resolver from the
        // context.
        return context.getContentResolver().update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public RecordingtableContentValues putName(String value) {
        mContentValues.put(RecordingtableColumns.NAME, value);
        return this;
    }

    /**
     * Stores an explicit null so the write sets the column, whereas a column that is never put is
     * left out of the values entirely.
     */
    public RecordingtableContentValues putNameNull() {
        mContentValues.putNull(RecordingtableColumns.NAME);
        return this;
    }

    public RecordingtableContentValues putNumber(String value) {
        mContentValues.put(RecordingtableColumns.NUMBER, value);
        return this;
    }

    public RecordingtableContentValues putNumberNull() {
        mContentValues.putNull(RecordingtableColumns.NUMBER);
        return this;
    }

    public RecordingtableContentValues putDuration(Integer value) {
        mContentValues.put(RecordingtableColumns.DURATION, value);
        return this;
    }

    public RecordingtableContentValues putDurationNull() {
        mContentValues.putNull(RecordingtableColumns.DURATION);
        return this;
    }

    public RecordingtableContentValues putDirection(Integer value) {
        mContentValues.put(RecordingtableColumns.DIRECTION, value);
        return this;
    }

    public RecordingtableContentValues putDirectionNull() {
        mContentValues.putNull(RecordingtableColumns.DIRECTION);
        return this;
    }

    public RecordingtableContentValues putFilename(String value) {
        mContentValues.put(RecordingtableColumns.FILENAME, value);
        return this;
    }

    public RecordingtableContentValues putFilenameNull() {
        mContentValues.putNull(RecordingtableColumns.FILENAME);
        return this;
    }

    /**
     * Datetime is the only column written as a Long; duration, direction, favourite and drive
     * status are written as Integer.
     */
    public RecordingtableContentValues putDatetime(Long value) {
        mContentValues.put(RecordingtableColumns.DATETIME, value);
        return this;
    }

    public RecordingtableContentValues putDatetimeNull() {
        mContentValues.putNull(RecordingtableColumns.DATETIME);
        return this;
    }

    public RecordingtableContentValues putFavourite(Integer value) {
        mContentValues.put(RecordingtableColumns.FAVOURITE, value);
        return this;
    }

    public RecordingtableContentValues putFavouriteNull() {
        mContentValues.putNull(RecordingtableColumns.FAVOURITE);
        return this;
    }

    /**
     * The method name lower-cases the column, but the key written is the constant's value
     * "driveStatus".
     */
    public RecordingtableContentValues putDrivestatus(Integer value) {
        mContentValues.put(RecordingtableColumns.DRIVESTATUS, value);
        return this;
    }

    public RecordingtableContentValues putDrivestatusNull() {
        mContentValues.putNull(RecordingtableColumns.DRIVESTATUS);
        return this;
    }

}
