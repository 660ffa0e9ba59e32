package com.garletix.truerecorder.provider.peopletable;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.garletix.truerecorder.provider.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code peopletable} table.
 */
public class PeopletableContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return PeopletableColumns.CONTENT_URI;
    }


    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, PeopletableSelection where) {
        // A null selection passes null clause and args, which updates every row behind the URI.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param context The context to use.
     * @param where The selection to use (can be {@code null}).
     */
    public int update(Context context, PeopletableSelection where) {
        // Same as the resolver overload; a null selection updates every row.
        return context.getContentResolver().update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public PeopletableContentValues putName(String value) {
        mContentValues.put(PeopletableColumns.NAME, value);
        return this;
    }

    /**
     * Stores an explicit SQL NULL, unlike leaving the key unset, which leaves the column unchanged
     * on update.
     */
    public PeopletableContentValues putNameNull() {
        mContentValues.putNull(PeopletableColumns.NAME);
        return this;
    }

    public PeopletableContentValues putNumber(String value) {
        mContentValues.put(PeopletableColumns.NUMBER, value);
        return this;
    }

    public PeopletableContentValues putNumberNull() {
        mContentValues.putNull(PeopletableColumns.NUMBER);
        return this;
    }

    /**
     * A null Integer here is stored as SQL NULL, the same as putStatusNull.
     */
    public PeopletableContentValues putStatus(Integer value) {
        mContentValues.put(PeopletableColumns.STATUS, value);
        return this;
    }

    public PeopletableContentValues putStatusNull() {
        mContentValues.putNull(PeopletableColumns.STATUS);
        return this;
    }

}
