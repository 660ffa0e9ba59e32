/*
 * Tracks which item ids are selected during contextual action mode and links the host activity to
 * an ActionModeCallback. A long press on a holder opens the mode if none is open and selects that
 * item, and later clicks toggle items through keepTrack. Each change is reported to the callback,
 * and the selection is cleared when the callback reports the mode destroyed.
 */
package com.garletix.truerecorder.actionmode;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.util.ArrayUtils;

import java.util.Vector;

public class ActionModeHandler {

    private Context context;
    private ActionModeCallback actionModeCallback;


    /**
     * Selected ids in selection order; the contains checks keep duplicates out.
     */
    private Vector<Integer> selectedIds;

    public Context getContext() {
        return context;
    }

    public ActionModeHandler(Context context) {
        this.context = context;
        this.selectedIds = new Vector<>();
    }


    public void setActionModeCallback(ActionModeCallback actionModeCallback) {
        this.actionModeCallback = actionModeCallback;
        // Links back so the callback can call onActionModeDestroyed here. It must be set before
        // any holder is clicked, since the other methods use the callback.
        this.actionModeCallback.setActionModeHandler(this);
    }

    public ActionModeCallback getActionModeCallback() {
        return actionModeCallback;
    }


    protected void startActionModeIfNotAlready(ActionModeHolder mHolder) {
        // The context must be an AppCompatActivity for this cast to succeed.
        if (!getActionModeCallback().isInActionMode()) {
            ((AppCompatActivity) context).startSupportActionMode(getActionModeCallback());
        }


        if (!selectedIds.contains(mHolder.id)) {
            selectedIds.add(mHolder.id);
            mHolder.activate();
        }
        // Reported as selected even when the id was already selected.
        getActionModeCallback().onItemCheckedStateChanged(mHolder.id, true);
    }

    protected void keepTrack(ActionModeHolder holder) {

        if (selectedIds.contains(holder.id)) {
            // The int is boxed to Integer, so removeElement removes the matching value, not the
            // element at that index.
            selectedIds.removeElement(holder.id);
            holder.deactivate();
            getActionModeCallback().onItemCheckedStateChanged(holder.id, false);
        } else {
            selectedIds.add(holder.id);
            holder.activate();
            getActionModeCallback().onItemCheckedStateChanged(holder.id, true);
        }
    }

    public void onActionModeDestroyed() {
        selectedIds.clear();
    }

    public int[] getSelectedIds() {
        return ArrayUtils.toPrimitiveArray(selectedIds);
    }

    public boolean isIdSelected(int id) {
        return selectedIds.contains(id);
    }
}
