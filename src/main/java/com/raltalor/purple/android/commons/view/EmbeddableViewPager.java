/*
 * ViewPager whose swiping can be switched off with setPagingEnabled, and which reports its size to
 * the pager minus the page margin.
 */
package com.raltalor.purple.android.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmbeddableViewPager extends ViewPager {

    private static final Logger logger = LoggerFactory.getLogger(EmbeddableViewPager.class);

    private boolean pagingEnabled = true;

    public EmbeddableViewPager(Context context) {
        this(context, null);
    }

    public EmbeddableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // When paging is off, super is never called, so the pager neither intercepts nor
            // handles touches and children receive them; an IllegalArgumentException from super is
            // treated as not intercepting.
            return pagingEnabled && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both new and old widths are reduced by the margin, so a 500 px wide view with a 20 px
        // margin is laid out as 480.
        super.onSizeChanged(w - getPageMargin(), h, oldw - getPageMargin(), oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
