/*
 * Re-exports one id under a new name by copying resourceids.ColorIds2.primaryId, so both names
 * always hold the same value.
 */
package com.raltalor.purple.android.resourceids.core;

import com.raltalor.purple.android.resourceids.ColorIds2;

/**
 * The alert dialog theme of {@link ColorIds2} under the name the splash dialogs use; not
 * instantiable.
 */
public final class ColorIds {

    public static final int primaryId = ColorIds2.primaryId;

    private ColorIds() {
    }
}
