/*
 * RecyclerView that survives a NullPointerException during layout by reporting it through
 * CrashLogger and a logged warning instead of letting it propagate.
 */
package com.raltalor.purple.android.commons.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.logging.CrashLogger;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HackyRecyclerView extends RecyclerView {

    private static final Logger logger = LoggerFactory.getLogger(HackyRecyclerView.class);

    public HackyRecyclerView(Context context) {
        super(context);
    }

    public HackyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // NPEs thrown during layout are caught and reported instead of crashing
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (NullPointerException e) {
            // Only NullPointerException is caught; other exceptions from layout still propagate,
            // and after a caught one the layout keeps whatever state super left.
            CrashLogger.INSTANCE.logMessage(String.format(Locale.ENGLISH,
                    "NPE in HackyRecyclerView#onLayout caught: %s", e.getMessage()));
            // The exception is passed as the last argument so the warning includes its stack
            // trace.
            logger.warn("Caught NPE in onLayout: {}", e.getMessage(), e);
        }
    }
}
