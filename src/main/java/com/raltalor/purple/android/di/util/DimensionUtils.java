/*
 * Forwards dp-to-pixel conversion to AndroidUtils, with the arguments in the opposite order.
 */
package com.raltalor.purple.android.di.util;

import android.content.Context;

public final class DimensionUtils {

    public static final int dpToPixels(float dpToPixels, Context context) {
        return AndroidUtils.dpToPixels(context, dpToPixels);
    }
}
