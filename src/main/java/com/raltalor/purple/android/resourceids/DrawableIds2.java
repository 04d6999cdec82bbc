package com.raltalor.purple.android.resourceids;

/**
 * Drawable resource id constant; not instantiable.
 */
public final class DrawableIds2 {

    public static final int primaryId = 2131755013;

    private DrawableIds2() {
    }
}
