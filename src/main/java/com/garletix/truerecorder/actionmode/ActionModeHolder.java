/*
 * RecyclerView holder that passes clicks on its item view to an ActionModeHandler. A long click
 * opens action mode and selects the item, and a plain click toggles the item only while the mode
 * is open. The item view's activated state shows whether it is selected.
 */
package com.garletix.truerecorder.actionmode;

import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

public class ActionModeHolder extends AbstractExpandableItemViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public ActionModeHandler actionModeHandler;
    public View itemView;
    public int id;


    public ActionModeHolder(View itemView, ActionModeHandler actionModeHandler) {
        super(itemView);
        this.itemView = itemView;
        this.actionModeHandler = actionModeHandler;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void bindView(int id) {
        this.id = id;
        // Restores the activated state from the handler, because a recycled view may have been
        // showing another id.
        itemView.setActivated(actionModeHandler.isIdSelected(id));
        itemView.setTag(this.id);
    }


    @Override
    public void onClick(View v) {
        if (actionModeHandler.getActionModeCallback().isInActionMode()) {
            actionModeHandler.keepTrack(this);
        }
    }

    public void activate() {
        itemView.setActivated(true);
    }

    public void deactivate() {
        itemView.setActivated(false);
    }

    @Override
    public boolean onLongClick(View v) {
        actionModeHandler.startActionModeIfNotAlready(this);
        return true;
    }
}
