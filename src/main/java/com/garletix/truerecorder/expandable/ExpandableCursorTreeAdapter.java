package com.garletix.truerecorder.expandable;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garletix.truerecorder.actionmode.ActionModeHandler;
import com.garletix.truerecorder.actionmode.ActionModeHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;

/**
 * Expandable list adapter backed by cursors, in the manner of android.widget.CursorTreeAdapter:
 * one cursor holds the groups, and each group's children come from its own cursor. Give it to an
 * ExpandableRecyclerView, which wraps it so that tapping a group row expands or collapses it.
 */
public abstract class ExpandableCursorTreeAdapter<G extends ExpandableCursorTreeAdapter.ListItemHolder<Cursor>, C extends ExpandableCursorTreeAdapter.ListItemHolder<Cursor>>
        extends AbstractExpandableItemAdapter<G, C> {

    private Cursor mGroupCursor;

    /**
     * Children cursors by group position. A stored null means the group has no children.
     */
    private final SparseArray<Cursor> mChildrenCursors = new SparseArray<>();

    public ExpandableCursorTreeAdapter(Context context) {
        // The expandable item manager only wraps adapters with stable ids.
        setHasStableIds(true);
    }

    /**
     * Replaces the group cursor. The old group cursor is not closed, since its owner (a loader)
     * closes it; the cached children cursors are closed because they belong to the old groups.
     */
    public void setGroupCursor(Cursor cursor) {
        if (cursor == mGroupCursor) {
            return;
        }
        mGroupCursor = cursor;
        closeChildrenCursors();
        notifyDataSetChanged();
    }

    /**
     * Sets the children of one group. The cursor it replaces is closed. Null leaves the group
     * with no children.
     */
    public void setChildrenCursor(int groupPosition, Cursor childrenCursor) {
        Cursor old = mChildrenCursors.get(groupPosition);
        mChildrenCursors.put(groupPosition, childrenCursor);
        if (old != null && old != childrenCursor && !old.isClosed()) {
            old.close();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the children of the group at the group cursor's current row. Called synchronously
     * the first time a group's children are needed; the result is kept until the group cursor
     * changes.
     */
    protected abstract Cursor getChildrenCursor(Cursor groupCursor);

    private void closeChildrenCursors() {
        for (int i = 0; i < mChildrenCursors.size(); i++) {
            Cursor cursor = mChildrenCursors.valueAt(i);
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        mChildrenCursors.clear();
    }

    private Cursor moveToGroup(int groupPosition) {
        if (mGroupCursor == null || mGroupCursor.isClosed() || !mGroupCursor.moveToPosition(groupPosition)) {
            return null;
        }
        return mGroupCursor;
    }

    private Cursor getChildren(int groupPosition) {
        if (mChildrenCursors.indexOfKey(groupPosition) < 0) {
            Cursor groupCursor = moveToGroup(groupPosition);
            if (groupCursor == null) {
                return null;
            }
            mChildrenCursors.put(groupPosition, getChildrenCursor(groupCursor));
        }
        return mChildrenCursors.get(groupPosition);
    }

    private Cursor moveToChild(int groupPosition, int childPosition) {
        Cursor children = getChildren(groupPosition);
        if (children == null || children.isClosed() || !children.moveToPosition(childPosition)) {
            return null;
        }
        return children;
    }

    @Override
    public int getGroupCount() {
        return (mGroupCursor == null || mGroupCursor.isClosed()) ? 0 : mGroupCursor.getCount();
    }

    @Override
    public int getChildCount(int groupPosition) {
        Cursor children = getChildren(groupPosition);
        return (children == null || children.isClosed()) ? 0 : children.getCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        Cursor cursor = moveToGroup(groupPosition);
        return cursor == null ? RecyclerView.NO_ID : cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Cursor cursor = moveToChild(groupPosition, childPosition);
        return cursor == null ? RecyclerView.NO_ID : cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    }

    @Override
    public abstract G onCreateGroupViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract C onCreateChildViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindGroupViewHolder(G holder, int groupPosition, int viewType) {
        Cursor cursor = moveToGroup(groupPosition);
        if (cursor == null) {
            throw new IllegalStateException("couldn't move group cursor to position " + groupPosition);
        }
        holder.onBind(cursor);
    }

    @Override
    public void onBindChildViewHolder(C holder, int groupPosition, int childPosition, int viewType) {
        Cursor cursor = moveToChild(groupPosition, childPosition);
        if (cursor == null) {
            throw new IllegalStateException("couldn't move children cursor of group " + groupPosition + " to position " + childPosition);
        }
        holder.onBind(cursor);
    }

    /**
     * A tap anywhere on a group row toggles it.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(G holder, int groupPosition, int x, int y, boolean expand) {
        return true;
    }

    /**
     * Row holder for this adapter; onBind gets the cursor already moved to the row.
     */
    public static abstract class ListItemHolder<T> extends ActionModeHolder {

        public ListItemHolder(View itemView, ActionModeHandler actionModeHandler) {
            super(itemView, actionModeHandler);
        }

        public abstract void onBind(T data);
    }
}
