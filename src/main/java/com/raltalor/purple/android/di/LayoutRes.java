/*
 * Holds a single layout resource id in a class that cannot be instantiated.
 */
package com.raltalor.purple.android.di;

public final class LayoutRes {

    public static final int LAYOUT_ID = 2131558476;

    private LayoutRes() {

    }
}
