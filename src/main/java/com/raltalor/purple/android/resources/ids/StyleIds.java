/*
 * Holds one style id, alertDialogTheme, taken from the resources module's R class.
 */
package com.raltalor.purple.android.resources.ids;

import com.raltalor.purple.android.resources.R;

/**
 * Style resource ids; not instantiable.
 */
public final class StyleIds {

    public static final int alertDialogTheme = R.style.alertDialogTheme;

    private StyleIds() {
    }
}
