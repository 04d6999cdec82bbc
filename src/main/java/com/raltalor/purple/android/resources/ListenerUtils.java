/*
 * Static helper that UpdateListener's default onError delegates to.
 */
package com.raltalor.purple.android.resources;

public final class ListenerUtils {
    public static void notifyError(ResourceStore.UpdateListener listener, Exception e) {
        // Intentionally does nothing.
    }
}
