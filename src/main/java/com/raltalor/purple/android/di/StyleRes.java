/*
 * Holds a single style resource id in a class that cannot be instantiated.
 */
package com.raltalor.purple.android.di;

public final class StyleRes {

    public static final int STYLE_ID = 2131951951;

    private StyleRes() {
    }
}
