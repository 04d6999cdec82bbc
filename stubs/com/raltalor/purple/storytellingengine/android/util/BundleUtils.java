// Stand-in for the storytelling engine: Bundle helpers.
package com.raltalor.purple.storytellingengine.android.util;

import android.os.Bundle;

import java.util.Objects;

public final class BundleUtils {

    private BundleUtils() {
    }

    /** Same keys with equal values; nested bundles and arrays are compared by content. */
    public static boolean bundlesEqual(Bundle first, Bundle second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null || !first.keySet().equals(second.keySet())) {
            return false;
        }
        for (String key : first.keySet()) {
            Object a = first.get(key);
            Object b = second.get(key);
            if (a instanceof Bundle && b instanceof Bundle) {
                if (!bundlesEqual((Bundle) a, (Bundle) b)) {
                    return false;
                }
            } else if (!Objects.deepEquals(a, b)) {
                return false;
            }
        }
        return true;
    }
}
