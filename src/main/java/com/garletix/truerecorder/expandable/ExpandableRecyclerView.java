package com.garletix.truerecorder.expandable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

/**
 * RecyclerView whose groups expand and collapse. An adapter implementing ExpandableItemAdapter
 * (such as ExpandableCursorTreeAdapter) is wrapped by an expandable item manager, and getAdapter()
 * then returns that wrapper; a tap on a group row toggles the group.
 */
public class ExpandableRecyclerView extends RecyclerView {

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof ExpandableItemAdapter) {
            RecyclerViewExpandableItemManager expandableItemManager = new RecyclerViewExpandableItemManager(null);
            // Without change animations the group row is rebound in place, so its indicator can
            // animate the toggle.
            if (getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
            }
            super.setAdapter(expandableItemManager.createWrappedAdapter(adapter));
            expandableItemManager.attachRecyclerView(this);
        } else {
            super.setAdapter(adapter);
        }
    }
}
