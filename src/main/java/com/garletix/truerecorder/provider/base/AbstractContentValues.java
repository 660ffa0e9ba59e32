/*
 * Holds one row's column values, which subclasses fill, and inserts them into the table named by
 * uri() through the ContentResolver, returning the new row's URI.
 */
package com.garletix.truerecorder.provider.base;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Values of one row, inserted into the table behind uri().
 */
public abstract class AbstractContentValues {
    protected final ContentValues mContentValues = new ContentValues();

    public abstract Uri uri();

    public ContentValues values() {
        return mContentValues;
    }

    public Uri insert(Context context) {
        return context.getContentResolver().insert(uri(), values());
    }
}
