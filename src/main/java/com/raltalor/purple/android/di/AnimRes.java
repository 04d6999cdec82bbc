/*
 * Re-exports eight slide animation resource ids, for entering and leaving at each screen edge, as
 * named constants in a holder class that cannot be instantiated.
 */
package com.raltalor.purple.android.di;

/**
 * Slide animations of the activity transitions; not instantiable.
 */
public final class AnimRes {

    public static final int SLIDE_IN_LEFT = R.anim.slide_in_left;
    public static final int SLIDE_IN_RIGHT = R.anim.slide_in_right;
    public static final int SLIDE_IN_TOP = R.anim.slide_in_top;
    public static final int SLIDE_IN_BOTTOM = R.anim.slide_in_bottom;
    public static final int SLIDE_OUT_LEFT = R.anim.slide_out_left;
    public static final int SLIDE_OUT_RIGHT = R.anim.slide_out_right;
    public static final int SLIDE_OUT_TOP = R.anim.slide_out_top;
    public static final int SLIDE_OUT_BOTTOM = R.anim.slide_out_bottom;

    private AnimRes() {
    }
}
