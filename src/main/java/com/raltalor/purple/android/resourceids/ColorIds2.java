package com.raltalor.purple.android.resourceids;

/**
 * Color resource id constant; not instantiable.
 */
public final class ColorIds2 {

    public static final int primaryId = 2131951618;

    private ColorIds2() {
    }
}
