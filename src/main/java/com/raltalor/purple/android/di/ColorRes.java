/*
 * Holds one color resource id, used as the Custom Tab toolbar color.
 */
package com.raltalor.purple.android.di;

public final class ColorRes {

    public static final int LINK_COLOR = 2131099677;

    private ColorRes() {
    }
}
