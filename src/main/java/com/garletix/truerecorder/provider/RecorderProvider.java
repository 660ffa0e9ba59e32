/*
 * Serves the two tables of one SQLite database through the ContentResolver. table() turns the
 * URI's first path segment into a table name and rejects any other, and query, insert, update and
 * delete run on that table. Every returned cursor is registered on its URI and every write
 * notifies that URI, so loaders watching it query again. Two special selection values turn a query
 * into a per-number summary with a search filter, and deleting recording rows deletes their files
 * first.
 */
package com.garletix.truerecorder.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.garletix.truerecorder.provider.peopletable.PeopletableColumns;
import com.garletix.truerecorder.provider.recordingtable.RecordingtableColumns;

import java.io.File;

/**
 * Provider of the recordingtable and peopletable tables. The table is the first path segment of
 * the URI; every change notifies that URI so the lists' loaders reload.
 */
public class RecorderProvider extends ContentProvider {
    /**
     * File name of the database that Helper opens at version 1.
     */
    private static final String DATABASE_NAME = "truerecorder.db";

    /**
     * Selection values that ask recordingtable for one row per number, with the search text in
     * the sort-order argument: 0 _id, 1 name, 2 number, 3 count, 4 latest datetime.
     */
    private static final String GROUP = "group";
    /**
     * Same summary as GROUP, kept to rows whose favourite column is 1.
     */
    private static final String FAVOURITE = "favourite";

    /**
     * Set in onCreate; the database opens on the first getReadableDatabase or getWritableDatabase
     * call.
     */
    private SQLiteOpenHelper mHelper;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // SQLiteOpenHelper calls onCreate only when the database file does not exist yet.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps SQLite from giving a deleted row's _id to a later row.
            db.execSQL("CREATE TABLE " + RecordingtableColumns.TABLE_NAME + " ("
                    + RecordingtableColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + RecordingtableColumns.NAME + " TEXT, "
                    + RecordingtableColumns.NUMBER + " TEXT, "
                    + RecordingtableColumns.DURATION + " INTEGER, "
                    + RecordingtableColumns.DIRECTION + " INTEGER, "
                    + RecordingtableColumns.FILENAME + " TEXT, "
                    + RecordingtableColumns.DATETIME + " INTEGER, "
                    + RecordingtableColumns.FAVOURITE + " INTEGER, "
                    + RecordingtableColumns.DRIVESTATUS + " INTEGER)");
            db.execSQL("CREATE TABLE " + PeopletableColumns.TABLE_NAME + " ("
                    + PeopletableColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + PeopletableColumns.NAME + " TEXT, "
                    + PeopletableColumns.NUMBER + " TEXT, "
                    + PeopletableColumns.STATUS + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new Helper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        if (!table.equals(RecordingtableColumns.TABLE_NAME) && !table.equals(PeopletableColumns.TABLE_NAME))
            throw new IllegalArgumentException("Unknown URI " + uri);
        return table;
    }

    private void notifyChange(Uri uri) {
        // A null observer means every observer registered on the URI is told.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor;
        // Only an exact match of the whole selection string picks the summary; projection and
        // selectionArgs are not used in this branch.
        if (GROUP.equals(selection) || FAVOURITE.equals(selection)) {
            // Search text "ab" gives "%ab%", so names or numbers containing it match; a null sort
            // order gives "%%", which matches any non-null name or number.
            String pattern = "%" + (sortOrder == null ? "" : sortOrder) + "%";
            // One row per number, newest first: MAX(_id) stands as the row id, count is that
            // number's recordings, and datetime is its newest; the LIKE values go as arguments.
            cursor = db.rawQuery("SELECT MAX(" + RecordingtableColumns._ID + ") AS " + RecordingtableColumns._ID + ", "
                    + RecordingtableColumns.NAME + ", " + RecordingtableColumns.NUMBER + ", COUNT(*) AS count, MAX("
                    + RecordingtableColumns.DATETIME + ") AS " + RecordingtableColumns.DATETIME
                    + " FROM " + table + " WHERE (" + RecordingtableColumns.NAME + " LIKE ? OR "
                    + RecordingtableColumns.NUMBER + " LIKE ?)"
                    + (FAVOURITE.equals(selection) ? " AND " + RecordingtableColumns.FAVOURITE + "=1" : "")
                    + " GROUP BY " + RecordingtableColumns.NUMBER
                    + " ORDER BY " + RecordingtableColumns.DATETIME + " DESC", new String[]{pattern, pattern});
        } else {
            // Any other selection goes as given to SQLiteDatabase.query, with no grouping.
            cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        }
        // Registering the URI lets notifyChange from the write methods mark this cursor changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow throws on failure instead of returning -1, so the returned URI always ends
        // in a real id, for example .../peopletable/7.
        long id = mHelper.getWritableDatabase().insertOrThrow(table(uri), null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        // Observers are notified even when no row changed.
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Only recording rows have files behind them.
        if (table.equals(RecordingtableColumns.TABLE_NAME)) {
            // A recording's file goes with its row.
            Cursor c = db.query(table, new String[]{RecordingtableColumns.FILENAME}, selection, selectionArgs, null, null, null);
            while (c.moveToNext()) new File(c.getString(0)).delete();
            c.close();
        }
        // The same selection and arguments as the file query, so the rows deleted are the ones
        // whose files were removed.
        int count = db.delete(table, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
