package com.garletix.truerecorder.expandable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

/**
 * RecyclerView whose groups expand and collapse. An adapter implementing ExpandableItemAdapter
 * (such as ExpandableCursorTreeAdapter) is wrapped by an expandable item manager, and getAdapter()
 * then returns that wrapper; a tap on a group row toggles the group.
 */
public class ExpandableRecyclerView extends RecyclerView {

    private RecyclerViewExpandableItemManager expandableItemManager;
    private Adapter<?> wrappedAdapter;

    public ExpandableRecyclerView(Context context) {
        super(context);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        RecyclerViewExpandableItemManager oldManager = expandableItemManager;
        Adapter<?> oldWrapper = wrappedAdapter;
        expandableItemManager = null;
        wrappedAdapter = null;

        if (adapter instanceof ExpandableItemAdapter) {
            expandableItemManager = new RecyclerViewExpandableItemManager(null);
            wrappedAdapter = expandableItemManager.createWrappedAdapter(adapter);
            // Without change animations the group row is rebound in place, so its indicator can
            // animate the toggle.
            if (getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
            }
            super.setAdapter(wrappedAdapter);
            expandableItemManager.attachRecyclerView(this);
        } else {
            super.setAdapter(adapter);
        }

        if (oldManager != null) {
            oldManager.release();
        }
        if (oldWrapper != null) {
            WrapperAdapterUtils.releaseAll(oldWrapper);
        }
    }
}
