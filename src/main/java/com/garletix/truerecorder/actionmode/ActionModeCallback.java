/*
 * Base action mode callback that keeps the open ActionMode, so isInActionMode reports whether one
 * is active, and closes the mode after any menu click. When the mode is destroyed it drops its
 * reference and tells the linked ActionModeHandler, which clears the selection. Subclasses
 * override onMenuItemSelected and onItemCheckedStateChanged.
 */
package com.garletix.truerecorder.actionmode;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

public class ActionModeCallback implements ActionMode.Callback {

    private ActionModeHandler actionModeHandler;
    private TextView tvTitle;
    private ActionMode actionMode;

    public void setActionModeHandler(ActionModeHandler actionModeHandler) {
        this.actionModeHandler = actionModeHandler;
    }

    public void cancelActionMode() {
        if (actionMode != null)
            actionMode.finish();
    }

    public boolean isInActionMode() {
        return actionMode != null;
    }


    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        this.actionMode = actionMode;
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // The item is handled before the mode closes, so the handler's selected ids can still be
        // read inside onMenuItemSelected; finishing the mode clears them.
        boolean handled = onMenuItemSelected(menuItem);
        cancelActionMode();
        return handled;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        this.actionMode = null;
        actionModeHandler.onActionModeDestroyed();
    }

    public void onItemCheckedStateChanged(int id, boolean isSelected) {

    }

    public boolean onMenuItemSelected(MenuItem menuItem) {

        return true;
    }
}
