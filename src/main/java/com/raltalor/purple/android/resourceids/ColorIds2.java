package com.raltalor.purple.android.resourceids;

/**
 * Alert dialog theme (a style, res/values/public.xml: colorIdPrimary); not instantiable.
 */
public final class ColorIds2 {

    public static final int primaryId = 2131951618;
    public static final int primary = primaryId;

    private ColorIds2() {
    }
}
