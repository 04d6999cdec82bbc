/*
 * Toolbar that by default does not consume touches on its own area, returning false from
 * onTouchEvent. Calling setClickThrough(false) restores the usual Toolbar touch handling.
 */
package com.raltalor.purple.android.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

public class ClickThroughToolbar extends Toolbar {

    /**
     * Starts as true, so a new toolbar lets touches through until it is told otherwise.
     */
    private boolean clickThrough = true;

    public ClickThroughToolbar(final Context context) {
        super(context);
    }

    public ClickThroughToolbar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickThroughToolbar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // not consuming the touch lets it reach the views below the toolbar
        if (clickThrough) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Read on every touch, so a change applies from the next touch event onwards.
     */
    public void setClickThrough(final boolean clickThrough) {
        this.clickThrough = clickThrough;
    }
}
