/*
 * Holds a single string resource id in a class that cannot be instantiated.
 */
package com.raltalor.purple.android.di;

public final class StringRes {

    public static final int TITLE_STRING = 2131886166;

    private StringRes() {
    }
}
