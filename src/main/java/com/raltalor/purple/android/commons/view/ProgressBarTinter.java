/*
 * Both drawables are tinted the same way: each one present is mutated, tinted with SRC_IN through
 * ColorUtils and set back on the bar, while a missing one is skipped.
 */
package com.raltalor.purple.android.commons.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.raltalor.purple.android.colors.ColorUtils;

/**
 * Helper class to tint the progress and indeterminate drawables of a {@link android.widget.ProgressBar}.
 */
public final class ProgressBarTinter {

    static {
        new Handler(Looper.getMainLooper());
    }

    /**
     * Only static methods, so no instances are made.
     */
    private ProgressBarTinter() {
    }

    public static void tintProgressBar(final ProgressBar bar, final int color) {
        Context context = bar.getContext();

        Drawable progressDrawable = bar.getProgressDrawable();
        if (progressDrawable != null) {
            // mutate() gives this bar its own drawable state, so the tint does not spread to other
            // views sharing the same resource; SRC_IN keeps the drawable's shape and replaces its
            // colour.
            bar.setProgressDrawable(ColorUtils
                    .tintDrawableWithMode(context, progressDrawable.mutate(), color, PorterDuff.Mode.SRC_IN));
        }

        Drawable indeterminateDrawable = bar.getIndeterminateDrawable();
        if (indeterminateDrawable != null) {
            bar.setIndeterminateDrawable(ColorUtils
                    .tintDrawableWithMode(context, indeterminateDrawable.mutate(), color, PorterDuff.Mode.SRC_IN));
        }
    }

}
