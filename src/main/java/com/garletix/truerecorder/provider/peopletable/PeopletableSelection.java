package com.garletix.truerecorder.provider.peopletable;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.garletix.truerecorder.provider.base.AbstractSelection;

/**
 * Selection for the {@code peopletable} table.
 */
public class PeopletableSelection extends AbstractSelection<PeopletableSelection> {
    @Override
    protected Uri baseUri() {
        return PeopletableColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code PeopletableCursor} object, which is positioned before the first entry, or null.
     */
    public PeopletableCursor query(ContentResolver contentResolver, String[] projection) {
        // The provider may return null, for example when the URI cannot be resolved, so callers
        // must handle null as well as an empty cursor.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), order());
        if (cursor == null) return null;
        // The wrapper takes the raw cursor as is; closing it stays the caller's job.
        return new PeopletableCursor(cursor);
    }
    
    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code PeopletableCursor} object, which is positioned before the first entry, or null.
     */
    public PeopletableCursor query(ContentResolver contentResolver) {
        // A null projection asks for every column.
        return query(contentResolver, null);
    }


    /**
     * Query the given content resolver using this selection.
     *
     * @param context The context to use for the query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code PeopletableCursor} object, which is positioned before the first entry, or null.
     */
    public PeopletableCursor query(Context context, String[] projection) {
        Cursor cursor = context.getContentResolver().query(uri(), projection, sel(), args(), order());
        if (cursor == null) return null;
        return new PeopletableCursor(cursor);
    }
    
    /**
     * Query the given content resolver using this selection.
     *
     * @param context The context to use for the query.
     * @return A {@code PeopletableCursor} object, which is positioned before the first entry, or null.
     */
    public PeopletableCursor query(Context context) {
        return query(context, null);
    }


    /**
     * Several ids are combined as alternatives for the same column; the long values are boxed
     * first because the base builder takes an Object array.
     */
    public PeopletableSelection id(long... value) {
        // The id column is qualified with the table name so it stays unambiguous in joins; the
        // other columns are left bare.
        addEquals(PeopletableColumns.TABLE_NAME + "." + PeopletableColumns._ID, toObjectArray(value));
        return this;
    }

    /**
     * Excludes every id given.
     */
    public PeopletableSelection idNot(long... value) {
        addNotEquals(PeopletableColumns.TABLE_NAME + "." + PeopletableColumns._ID, toObjectArray(value));
        return this;
    }

    public PeopletableSelection orderById(boolean desc) {
        orderBy(PeopletableColumns.TABLE_NAME + "." + PeopletableColumns._ID, desc);
        return this;
    }

    /**
     * Ascending order.
     */
    public PeopletableSelection orderById() {
        return orderById(false);
    }

    /**
     * Several values act as alternatives for one column; each call adds another condition to this
     * selection.
     */
    public PeopletableSelection name(String... value) {
        addEquals(PeopletableColumns.NAME, value);
        return this;
    }

    public PeopletableSelection nameNot(String... value) {
        addNotEquals(PeopletableColumns.NAME, value);
        return this;
    }

    /**
     * The values are handed on as LIKE patterns, so any wildcards in them keep their meaning.
     */
    public PeopletableSelection nameLike(String... value) {
        addLike(PeopletableColumns.NAME, value);
        return this;
    }

    public PeopletableSelection nameContains(String... value) {
        addContains(PeopletableColumns.NAME, value);
        return this;
    }

    public PeopletableSelection nameStartsWith(String... value) {
        addStartsWith(PeopletableColumns.NAME, value);
        return this;
    }

    public PeopletableSelection nameEndsWith(String... value) {
        addEndsWith(PeopletableColumns.NAME, value);
        return this;
    }

    public PeopletableSelection orderByName(boolean desc) {
        orderBy(PeopletableColumns.NAME, desc);
        return this;
    }

    public PeopletableSelection orderByName() {
        orderBy(PeopletableColumns.NAME, false);
        return this;
    }

    public PeopletableSelection number(String... value) {
        addEquals(PeopletableColumns.NUMBER, value);
        return this;
    }

    public PeopletableSelection numberNot(String... value) {
        addNotEquals(PeopletableColumns.NUMBER, value);
        return this;
    }

    public PeopletableSelection numberLike(String... value) {
        addLike(PeopletableColumns.NUMBER, value);
        return this;
    }

    public PeopletableSelection numberContains(String... value) {
        addContains(PeopletableColumns.NUMBER, value);
        return this;
    }

    public PeopletableSelection numberStartsWith(String... value) {
        addStartsWith(PeopletableColumns.NUMBER, value);
        return this;
    }

    public PeopletableSelection numberEndsWith(String... value) {
        addEndsWith(PeopletableColumns.NUMBER, value);
        return this;
    }

    public PeopletableSelection orderByNumber(boolean desc) {
        orderBy(PeopletableColumns.NUMBER, desc);
        return this;
    }

    public PeopletableSelection orderByNumber() {
        orderBy(PeopletableColumns.NUMBER, false);
        return this;
    }

    public PeopletableSelection status(Integer... value) {
        addEquals(PeopletableColumns.STATUS, value);
        return this;
    }

    public PeopletableSelection statusNot(Integer... value) {
        addNotEquals(PeopletableColumns.STATUS, value);
        return this;
    }

    /**
     * Takes a plain int, so a single bound is needed and null is not accepted, unlike
     * status(Integer...).
     */
    public PeopletableSelection statusGt(int value) {
        addGreaterThan(PeopletableColumns.STATUS, value);
        return this;
    }

    public PeopletableSelection statusGtEq(int value) {
        addGreaterThanOrEquals(PeopletableColumns.STATUS, value);
        return this;
    }

    public PeopletableSelection statusLt(int value) {
        addLessThan(PeopletableColumns.STATUS, value);
        return this;
    }

    public PeopletableSelection statusLtEq(int value) {
        addLessThanOrEquals(PeopletableColumns.STATUS, value);
        return this;
    }

    public PeopletableSelection orderByStatus(boolean desc) {
        orderBy(PeopletableColumns.STATUS, desc);
        return this;
    }

    public PeopletableSelection orderByStatus() {
        orderBy(PeopletableColumns.STATUS, false);
        return this;
    }
}
