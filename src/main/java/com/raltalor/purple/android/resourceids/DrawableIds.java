/*
 * Names drawable ids for the play, pause and stop controls and the table-of-contents divider;
 * every value except primaryId comes from R.
 */
package com.raltalor.purple.android.resourceids;

/**
 * Drawable resource id constants; not instantiable. primaryId keeps its type byte 0x10, which
 * resolves to no drawable (drawable is 0x08 here, see res/values/public.xml).
 */
public final class DrawableIds {

    public static final int primaryId = 2131755013;
    public static final int play = R.drawable.play;
    public static final int pause = R.drawable.pause;
    public static final int stop = R.drawable.stop;
    public static final int tocDivider = R.drawable.toc_divider;

    private DrawableIds() {
    }
}
