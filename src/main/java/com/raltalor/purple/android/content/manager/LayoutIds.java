/*
 * Holds a fixed integer resource id for the download notification icon; the private constructor
 * prevents instances.
 */
package com.raltalor.purple.android.content.manager;

public final class LayoutIds {

    public static final int downloadNotificationIcon = 2131230984;

    private LayoutIds() {
    }
}
