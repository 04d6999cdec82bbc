// Stand-in for the storytelling engine: device quirks the widget controllers consult.
package com.raltalor.purple.storytellingengine.android;

public final class DeviceFlags {

    /** Whether getGlobalVisibleRect reports absolute coordinates on this device. */
    public static boolean usesAbsoluteRect = false;

    public static boolean absoluteRectEnabled = false;

    private DeviceFlags() {
    }
}
