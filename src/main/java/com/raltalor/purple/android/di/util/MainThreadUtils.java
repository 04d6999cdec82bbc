/*
 * Tells whether the calling thread's looper is the main looper.
 */
package com.raltalor.purple.android.di.util;

import android.os.Looper;

public final class MainThreadUtils {

    public static final boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
