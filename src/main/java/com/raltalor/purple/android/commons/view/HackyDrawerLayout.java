/*
 * Both touch entry points wrap the DrawerLayout handling in a catch, so a failure becomes a
 * warning and an unhandled event instead of a crash.
 */
package com.raltalor.purple.android.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper for {@link DrawerLayout} that catches and logs errors thrown while handling touch events.
 */
public class HackyDrawerLayout extends DrawerLayout {

    private static final Logger logger = LoggerFactory.getLogger(HackyDrawerLayout.class);

    public HackyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HackyDrawerLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Catches every Throwable, including Errors, and logs only its message; returning false
        // leaves the event uninterrupted so it reaches the children.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Throwable t) {
            logger.warn("Error in onInterceptTouchEvent: {}", t.getMessage());
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Returning false on failure reports the event as not consumed.
            return super.onTouchEvent(ev);
        } catch (Throwable t) {
            logger.warn("Error in onTouchEvent: {}", t.getMessage());
            return false;
        }
    }

}
