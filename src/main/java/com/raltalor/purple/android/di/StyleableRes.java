/*
 * Holds a one-entry attribute id array and an index constant of zero.
 */
package com.raltalor.purple.android.di;

public final class StyleableRes {

    public static final int DEFAULT_INDEX = 0;
    public static final int[] ATTRIBUTE_IDS = {2130969582};

    private StyleableRes() {

    }
}
