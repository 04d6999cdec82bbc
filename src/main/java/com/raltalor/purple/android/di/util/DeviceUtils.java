package com.raltalor.purple.android.di.util;

import android.os.Build;

/**
 * Some helper methods for device specific features.
 */
public final class DeviceUtils {

    /**
     * Checks whether the device manufacturer is Amazon.
     *
     * @return {@code true} if the manufacturer is Amazon, {@code false} otherwise
     */
    public static boolean isAmazonDevice() {
        // Comparison ignores case, so "amazon" and "AMAZON" also match.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
