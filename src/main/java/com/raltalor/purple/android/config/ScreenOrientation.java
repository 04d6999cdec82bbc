/*
 * Constants are matched by name, so renaming one changes which resource value selects it.
 */
package com.raltalor.purple.android.config;

/**
 * The screen orientation an app locks to, named by the orientation string resources (upper-cased);
 * UNSPECIFIED leaves it to the device.
 */
public enum ScreenOrientation {
    UNSPECIFIED,
    PORTRAIT,
    LANDSCAPE
}
