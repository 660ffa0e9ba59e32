/*
 * Builds a WHERE clause, its ? arguments and an ORDER BY in three buffers as subclass methods are
 * called; each non-null value becomes an argument, not SQL text. Conditions are joined only
 * through and(), which returns the subclass type so calls chain. sel(), args() and order() return
 * null when empty, so an empty selection matches every row, and delete and count send the clause
 * to the table behind uri().
 */
package com.garletix.truerecorder.provider.base;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a WHERE clause with its values as ? arguments, and an ORDER BY, for the table behind
 * baseUri().
 */
public abstract class AbstractSelection<T extends AbstractSelection<?>> {
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<>();
    private final StringBuilder mOrderBy = new StringBuilder();

    protected abstract Uri baseUri();

    /**
     * Several values are alternatives: (column=? OR column=?); a null value is IS NULL.
     */
    private void addValues(String column, String operator, String nullOperator, String joiner, Object[] values) {
        // For example addEquals("name", {"a", null}) appends (name=? OR name IS NULL) and adds "a"
        // to the arguments.
        mSelection.append("(");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) mSelection.append(joiner);
            mSelection.append(column);
            if (values[i] == null) {
                mSelection.append(nullOperator);
            } else {
                mSelection.append(operator).append("?");
                // Arguments are strings because the resolver's selectionArgs are a String array.
                mSelectionArgs.add(String.valueOf(values[i]));
            }
        }
        mSelection.append(")");
    }

    protected void addEquals(String column, Object[] value) {
        addValues(column, "=", " IS NULL", " OR ", value);
    }

    protected void addNotEquals(String column, Object[] value) {
        // Not-equals joins with AND, so values 1 and 2 give (c<>? AND c<>?), a row equal to
        // neither.
        addValues(column, "<>", " IS NOT NULL", " AND ", value);
    }

    protected void addLike(String column, String[] values) {
        addValues(column, " LIKE ", " IS NULL", " OR ", values);
    }

    protected void addContains(String column, String[] values) {
        // Each value becomes %value%, so "ab" matches any text containing ab; a % or _ inside a
        // value still acts as a wildcard.
        addLike(column, wrap("%", values, "%"));
    }

    protected void addStartsWith(String column, String[] values) {
        addLike(column, wrap("", values, "%"));
    }

    protected void addEndsWith(String column, String[] values) {
        addLike(column, wrap("%", values, ""));
    }

    private static String[] wrap(String before, String[] values, String after) {
        String[] res = new String[values.length];
        for (int i = 0; i < values.length; i++) res[i] = before + values[i] + after;
        return res;
    }

    protected void addGreaterThan(String column, Object value) {
        // A single value, so the empty joiner is never used; a null value gives column IS NULL.
        addValues(column, ">", " IS NULL", "", new Object[]{value});
    }

    protected void addGreaterThanOrEquals(String column, Object value) {
        addValues(column, ">=", " IS NULL", "", new Object[]{value});
    }

    protected void addLessThan(String column, Object value) {
        addValues(column, "<", " IS NULL", "", new Object[]{value});
    }

    protected void addLessThanOrEquals(String column, Object value) {
        addValues(column, "<=", " IS NULL", "", new Object[]{value});
    }

    /**
     * Boxes the longs so id lists can go through addValues as an Object array.
     */
    protected Object[] toObjectArray(long... array) {
        Object[] res = new Object[array.length];
        for (int i = 0; i < array.length; i++) res[i] = array[i];
        return res;
    }

    @SuppressWarnings("unchecked")
    public T and() {
        // Appends only the connector; a condition must follow, or the clause ends in AND.
        mSelection.append(" AND ");
        return (T) this;
    }

    protected void orderBy(String name, boolean desc) {
        // Keys are listed in call order, e.g. orderBy("name", false) then orderBy("datetime",
        // true) gives "name, datetime DESC".
        if (mOrderBy.length() > 0) mOrderBy.append(", ");
        mOrderBy.append(name).append(desc ? " DESC" : "");
    }

    public String sel() {
        return mSelection.length() == 0 ? null : mSelection.toString();
    }

    public String[] args() {
        return mSelectionArgs.isEmpty() ? null : mSelectionArgs.toArray(new String[0]);
    }

    public String order() {
        return mOrderBy.length() == 0 ? null : mOrderBy.toString();
    }

    public Uri uri() {
        return baseUri();
    }

    public int delete(Context context) {
        return context.getContentResolver().delete(uri(), sel(), args());
    }

    public int count(ContentResolver resolver) {
        // One COUNT(*) column over the rows the clause selects.
        Cursor cursor = resolver.query(uri(), new String[]{"COUNT(*)"}, sel(), args(), null);
        // A null cursor counts as 0 rows.
        if (cursor == null) return 0;
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            // The finally block closes the cursor even if reading it throws.
            cursor.close();
        }
    }
}
