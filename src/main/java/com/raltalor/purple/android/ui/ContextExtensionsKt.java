package com.raltalor.purple.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * These are static helpers that take the Context as the first argument.
 */
public final class ContextExtensionsKt {
    /**
     * Unwraps context wrappers until an [Activity] is found.
     *
     * @throws IllegalArgumentException when this context is not an
     *         [Activity]
     */
    public static final Activity getActivity(Context context) {
        // This walks down the ContextWrapper chain until it finds an Activity. It stops with an
        // exception at the first non-wrapper context, or when a base context is null.
        while (true) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (context instanceof ContextWrapper) {
                Context base = ((ContextWrapper) context).getBaseContext();
                context = base;
            } else {
                throw new IllegalArgumentException("Not an activity context");
            }
        }
    }

    /**
     * @param attr
     * the attr id
     * @return the dimension
     */
    public static final int resolveDimension(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        // resolveAttribute resolves references (the last argument is true). If the attribute is
        // missing, typedValue stays empty and getDimension yields 0 or throws, depending on the
        // type.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        Resources resources = context.getResources();
        return (int) typedValue.getDimension(resources.getDisplayMetrics());
    }
}
