/*
 * Widens the action menu to match the toolbar's width when it is added, and leaves the layout
 * params of every other child as they are.
 */
package com.raltalor.purple.android.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

/**
 * Toolbar whose action menu takes all available width.
 */
public class EqualWidthToolbar extends Toolbar {

    public EqualWidthToolbar(final Context context) {
        super(context);
    }

    public EqualWidthToolbar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualWidthToolbar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params) {
        // The width is set on the passed params object before super.addView, so the menu is laid
        // out with MATCH_PARENT from the start; only this two-argument addView overload is
        // overridden here.
        if (child instanceof ActionMenuView) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        super.addView(child, params);
    }
}
