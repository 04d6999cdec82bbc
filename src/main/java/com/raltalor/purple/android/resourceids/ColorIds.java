/*
 * Color resource ids copied from R; progressTint and progress_tint are separate resources despite
 * their similar names.
 */
package com.raltalor.purple.android.resourceids;

/**
 * Color resource ids; not instantiable.
 */
public final class ColorIds {

    public static final int background = R.color.background;
    public static final int progressTint = R.color.progressTint;
    public static final int progress_tint = R.color.progress_tint;
    public static final int tocCloseTint = R.color.tocCloseTint;

    private ColorIds() {
    }
}
