/*
 * Builds a filter and sort order over the recordingtable content URI through chained calls, then
 * runs it as a ContentResolver query. Every filter and order method passes a column name and the
 * given values to a helper in AbstractSelection, then returns this same object, so the conditions
 * collect in one instance. query reads them back through uri(), sel(), args() and order() and
 * wraps the cursor it gets. The same object can also be passed as the where argument of
 * RecordingtableContentValues.update, which uses only sel() and args().
 */
package com.garletix.truerecorder.provider.recordingtable;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.garletix.truerecorder.provider.base.AbstractSelection;

/**
 * Selection for the {@code recordingtable} table.
 */
public class RecordingtableSelection extends AbstractSelection<RecordingtableSelection> {
    /**
     * Ties this selection to the recordingtable content URI.
     */
    @Override
    protected Uri baseUri() {
        return RecordingtableColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code RecordingtableCursor} object, which is positioned before the first entry, or null.
     */
    public RecordingtableCursor query(ContentResolver contentResolver, String[] projection) {
        // The selection, arguments and order are read from what earlier chained calls collected,
        // so every filter must be added before this call.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), order());
        // ContentResolver.query can return null, for instance when the provider cannot be reached,
        // and that null is passed on rather than wrapped.
        if (cursor == null) return null;
        // The caller owns the returned cursor and should close it when done, because the wrapper
        // hands the resolver's cursor to its base class.
        return new RecordingtableCursor(cursor);
    }
    
    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code RecordingtableCursor} object, which is positioned before the first entry, or null.
     */
    public RecordingtableCursor query(ContentResolver contentResolver) {
        // Delegating keeps the null check and the wrapping in one place for the resolver path.
        return query(contentResolver, null);
    }


    /**
     * Query the given content resolver using this selection.
     *
     * @param context The context to use for the query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code RecordingtableCursor} object, which is positioned before the first entry, or null.
     */
    public RecordingtableCursor query(Context context, String[] projection) {
        // Identical to the ContentResolver overload, except that the resolver is taken from the
        // context on each call.
        Cursor cursor = context.getContentResolver().query(uri(), projection, sel(), args(), order());
        if (cursor == null) return null;
        return new RecordingtableCursor(cursor);
    }
    
    /**
     * Query the given content resolver using this selection.
     *
     * @param context The context to use for the query.
     * @return A {@code RecordingtableCursor} object, which is positioned before the first entry, or null.
     */
    public RecordingtableCursor query(Context context) {
        return query(context, null);
    }


    /**
     * Only the id filters and id ordering qualify the column as "recordingtable._id"; every other
     * column is passed bare. The primitive long varargs go through toObjectArray, so id(3, 7)
     * hands two values for "recordingtable._id" to addEquals.
     */
    public RecordingtableSelection id(long... value) {
        addEquals(RecordingtableColumns.TABLE_NAME + "." + RecordingtableColumns._ID, toObjectArray(value));
        return this;
    }

    /**
     * Uses the same qualified column and boxing as id, but routes them to addNotEquals.
     */
    public RecordingtableSelection idNot(long... value) {
        addNotEquals(RecordingtableColumns.TABLE_NAME + "." + RecordingtableColumns._ID, toObjectArray(value));
        return this;
    }

    public RecordingtableSelection orderById(boolean desc) {
        orderBy(RecordingtableColumns.TABLE_NAME + "." + RecordingtableColumns._ID, desc);
        return this;
    }

    /**
     * Delegates with desc set to false, whereas the other no-argument order methods call orderBy
     * directly with false; both paths pass the same arguments.
     */
    public RecordingtableSelection orderById() {
        return orderById(false);
    }

    /**
     * Equality filters take boxed varargs, so one call can give several values: name("A", "B")
     * passes both to addEquals for the name column.
     */
    public RecordingtableSelection name(String... value) {
        addEquals(RecordingtableColumns.NAME, value);
        return this;
    }

    public RecordingtableSelection nameNot(String... value) {
        addNotEquals(RecordingtableColumns.NAME, value);
        return this;
    }

    /**
     * The pattern string goes to addLike unchanged, while the contains, starts-with and ends-with
     * variants below each use their own base helper instead of building a pattern here.
     */
    public RecordingtableSelection nameLike(String... value) {
        addLike(RecordingtableColumns.NAME, value);
        return this;
    }

    public RecordingtableSelection nameContains(String... value) {
        addContains(RecordingtableColumns.NAME, value);
        return this;
    }

    public RecordingtableSelection nameStartsWith(String... value) {
        addStartsWith(RecordingtableColumns.NAME, value);
        return this;
    }

    public RecordingtableSelection nameEndsWith(String... value) {
        addEndsWith(RecordingtableColumns.NAME, value);
        return this;
    }

    public RecordingtableSelection orderByName(boolean desc) {
        orderBy(RecordingtableColumns.NAME, desc);
        return this;
    }

    /**
     * Passes false for desc, the same as orderByName(false).
     */
    public RecordingtableSelection orderByName() {
        orderBy(RecordingtableColumns.NAME, false);
        return this;
    }

    /**
     * Number filters take String values, matching the String that the content values and the
     * cursor use for this column.
     */
    public RecordingtableSelection number(String... value) {
        addEquals(RecordingtableColumns.NUMBER, value);
        return this;
    }

    public RecordingtableSelection numberNot(String... value) {
        addNotEquals(RecordingtableColumns.NUMBER, value);
        return this;
    }

    public RecordingtableSelection numberLike(String... value) {
        addLike(RecordingtableColumns.NUMBER, value);
        return this;
    }

    public RecordingtableSelection numberContains(String... value) {
        addContains(RecordingtableColumns.NUMBER, value);
        return this;
    }

    public RecordingtableSelection numberStartsWith(String... value) {
        addStartsWith(RecordingtableColumns.NUMBER, value);
        return this;
    }

    public RecordingtableSelection numberEndsWith(String... value) {
        addEndsWith(RecordingtableColumns.NUMBER, value);
        return this;
    }

    public RecordingtableSelection orderByNumber(boolean desc) {
        orderBy(RecordingtableColumns.NUMBER, desc);
        return this;
    }

    public RecordingtableSelection orderByNumber() {
        orderBy(RecordingtableColumns.NUMBER, false);
        return this;
    }

    /**
     * Numeric columns get equality filters with boxed Integer varargs but range filters with a
     * single primitive int.
     */
    public RecordingtableSelection duration(Integer... value) {
        addEquals(RecordingtableColumns.DURATION, value);
        return this;
    }

    public RecordingtableSelection durationNot(Integer... value) {
        addNotEquals(RecordingtableColumns.DURATION, value);
        return this;
    }

    /**
     * Each range call forwards only one bound, so passing both ends of a range such as 10 and 60
     * takes two calls, durationGtEq(10) and then durationLtEq(60).
     */
    public RecordingtableSelection durationGt(int value) {
        addGreaterThan(RecordingtableColumns.DURATION, value);
        return this;
    }

    public RecordingtableSelection durationGtEq(int value) {
        addGreaterThanOrEquals(RecordingtableColumns.DURATION, value);
        return this;
    }

    public RecordingtableSelection durationLt(int value) {
        addLessThan(RecordingtableColumns.DURATION, value);
        return this;
    }

    public RecordingtableSelection durationLtEq(int value) {
        addLessThanOrEquals(RecordingtableColumns.DURATION, value);
        return this;
    }

    public RecordingtableSelection orderByDuration(boolean desc) {
        orderBy(RecordingtableColumns.DURATION, desc);
        return this;
    }

    public RecordingtableSelection orderByDuration() {
        orderBy(RecordingtableColumns.DURATION, false);
        return this;
    }

    /**
     * Direction is filtered through the same Integer helpers as duration, so its equality and Gt,
     * GtEq, Lt and LtEq calls take the same argument types.
     */
    public RecordingtableSelection direction(Integer... value) {
        addEquals(RecordingtableColumns.DIRECTION, value);
        return this;
    }

    public RecordingtableSelection directionNot(Integer... value) {
        addNotEquals(RecordingtableColumns.DIRECTION, value);
        return this;
    }

    public RecordingtableSelection directionGt(int value) {
        addGreaterThan(RecordingtableColumns.DIRECTION, value);
        return this;
    }

    public RecordingtableSelection directionGtEq(int value) {
        addGreaterThanOrEquals(RecordingtableColumns.DIRECTION, value);
        return this;
    }

    public RecordingtableSelection directionLt(int value) {
        addLessThan(RecordingtableColumns.DIRECTION, value);
        return this;
    }

    public RecordingtableSelection directionLtEq(int value) {
        addLessThanOrEquals(RecordingtableColumns.DIRECTION, value);
        return this;
    }

    public RecordingtableSelection orderByDirection(boolean desc) {
        orderBy(RecordingtableColumns.DIRECTION, desc);
        return this;
    }

    public RecordingtableSelection orderByDirection() {
        orderBy(RecordingtableColumns.DIRECTION, false);
        return this;
    }

    /**
     * Filename gets the same text helpers as name and number: equality, LIKE, contains,
     * starts-with and ends-with.
     */
    public RecordingtableSelection filename(String... value) {
        addEquals(RecordingtableColumns.FILENAME, value);
        return this;
    }

    public RecordingtableSelection filenameNot(String... value) {
        addNotEquals(RecordingtableColumns.FILENAME, value);
        return this;
    }

    public RecordingtableSelection filenameLike(String... value) {
        addLike(RecordingtableColumns.FILENAME, value);
        return this;
    }

    public RecordingtableSelection filenameContains(String... value) {
        addContains(RecordingtableColumns.FILENAME, value);
        return this;
    }

    public RecordingtableSelection filenameStartsWith(String... value) {
        addStartsWith(RecordingtableColumns.FILENAME, value);
        return this;
    }

    public RecordingtableSelection filenameEndsWith(String... value) {
        addEndsWith(RecordingtableColumns.FILENAME, value);
        return this;
    }

    public RecordingtableSelection orderByFilename(boolean desc) {
        orderBy(RecordingtableColumns.FILENAME, desc);
        return this;
    }

    public RecordingtableSelection orderByFilename() {
        orderBy(RecordingtableColumns.FILENAME, false);
        return this;
    }

    /**
     * Datetime is the only filter typed as Long, matching the Long written by putDatetime and read
     * by getDatetime.
     */
    public RecordingtableSelection datetime(Long... value) {
        addEquals(RecordingtableColumns.DATETIME, value);
        return this;
    }

    public RecordingtableSelection datetimeNot(Long... value) {
        addNotEquals(RecordingtableColumns.DATETIME, value);
        return this;
    }

    /**
     * The range bounds here are primitive long, so a value beyond the int range passes through
     * whole, where the int bounds of the Integer columns could not hold it.
     */
    public RecordingtableSelection datetimeGt(long value) {
        addGreaterThan(RecordingtableColumns.DATETIME, value);
        return this;
    }

    public RecordingtableSelection datetimeGtEq(long value) {
        addGreaterThanOrEquals(RecordingtableColumns.DATETIME, value);
        return this;
    }

    public RecordingtableSelection datetimeLt(long value) {
        addLessThan(RecordingtableColumns.DATETIME, value);
        return this;
    }

    public RecordingtableSelection datetimeLtEq(long value) {
        addLessThanOrEquals(RecordingtableColumns.DATETIME, value);
        return this;
    }

    /**
     * Uses the unqualified column name, unlike orderById, which prefixes the table name.
     */
    public RecordingtableSelection orderByDatetime(boolean desc) {
        orderBy(RecordingtableColumns.DATETIME, desc);
        return this;
    }

    public RecordingtableSelection orderByDatetime() {
        orderBy(RecordingtableColumns.DATETIME, false);
        return this;
    }

    /**
     * Favourite is filtered as Integer, with the same equality and range helpers as the other
     * numeric columns.
     */
    public RecordingtableSelection favourite(Integer... value) {
        addEquals(RecordingtableColumns.FAVOURITE, value);
        return this;
    }

    public RecordingtableSelection favouriteNot(Integer... value) {
        addNotEquals(RecordingtableColumns.FAVOURITE, value);
        return this;
    }

    /**
     * For example, favouriteGt(0) forwards the column "favourite" and the bound 0 to
     * addGreaterThan.
     */
    public RecordingtableSelection favouriteGt(int value) {
        addGreaterThan(RecordingtableColumns.FAVOURITE, value);
        return this;
    }

    public RecordingtableSelection favouriteGtEq(int value) {
        addGreaterThanOrEquals(RecordingtableColumns.FAVOURITE, value);
        return this;
    }

    public RecordingtableSelection favouriteLt(int value) {
        addLessThan(RecordingtableColumns.FAVOURITE, value);
        return this;
    }

    public RecordingtableSelection favouriteLtEq(int value) {
        addLessThanOrEquals(RecordingtableColumns.FAVOURITE, value);
        return this;
    }

    public RecordingtableSelection orderByFavourite(boolean desc) {
        orderBy(RecordingtableColumns.FAVOURITE, desc);
        return this;
    }

    public RecordingtableSelection orderByFavourite() {
        orderBy(RecordingtableColumns.FAVOURITE, false);
        return this;
    }

    /**
     * These filters use the stored name "driveStatus" from the constant, even though the method
     * names are lower-cased.
     */
    public RecordingtableSelection drivestatus(Integer... value) {
        addEquals(RecordingtableColumns.DRIVESTATUS, value);
        return this;
    }

    public RecordingtableSelection drivestatusNot(Integer... value) {
        addNotEquals(RecordingtableColumns.DRIVESTATUS, value);
        return this;
    }

    /**
     * Takes a single primitive bound, as the other Integer range filters do.
     */
    public RecordingtableSelection drivestatusGt(int value) {
        addGreaterThan(RecordingtableColumns.DRIVESTATUS, value);
        return this;
    }

    public RecordingtableSelection drivestatusGtEq(int value) {
        addGreaterThanOrEquals(RecordingtableColumns.DRIVESTATUS, value);
        return this;
    }

    public RecordingtableSelection drivestatusLt(int value) {
        addLessThan(RecordingtableColumns.DRIVESTATUS, value);
        return this;
    }

    public RecordingtableSelection drivestatusLtEq(int value) {
        addLessThanOrEquals(RecordingtableColumns.DRIVESTATUS, value);
        return this;
    }

    /**
     * Like every order method here, it returns this, so a sort can be chained before query.
     */
    public RecordingtableSelection orderByDrivestatus(boolean desc) {
        orderBy(RecordingtableColumns.DRIVESTATUS, desc);
        return this;
    }

    /**
     * Passes false for desc directly to orderBy.
     */
    public RecordingtableSelection orderByDrivestatus() {
        orderBy(RecordingtableColumns.DRIVESTATUS, false);
        return this;
    }
}
