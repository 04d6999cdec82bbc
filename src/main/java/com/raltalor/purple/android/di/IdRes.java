/*
 * Holds a single view id constant in a class that cannot be instantiated.
 */
package com.raltalor.purple.android.di;

public final class IdRes {

    public static final int ITEM_ID = 2131362154;

    private IdRes() {
    }
}
