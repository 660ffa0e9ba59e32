package com.garletix.truerecorder.expandable.indicator;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows whether a group row is expanded: "+" when collapsed, "-" when expanded.
 */
public class ExpandableItemIndicator extends AppCompatTextView {

    public ExpandableItemIndicator(Context context) {
        this(context, null);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);
        setExpandedState(false, false);
    }

    /**
     * The change is shown at once; animate is accepted for callers that pass it.
     */
    public void setExpandedState(boolean expanded, boolean animate) {
        setText(expanded ? "-" : "+");
    }
}
