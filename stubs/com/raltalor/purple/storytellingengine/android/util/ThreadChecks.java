// Stand-in for the storytelling engine: asserts which thread a call runs on.
package com.raltalor.purple.storytellingengine.android.util;

import android.os.Looper;

public final class ThreadChecks {

    private ThreadChecks() {
    }

    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }

    public static void checkBackgroundThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be called on the main thread");
        }
    }
}
