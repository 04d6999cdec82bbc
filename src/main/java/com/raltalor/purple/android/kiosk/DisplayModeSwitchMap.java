/*
 * Maps each DisplayMode ordinal to a switch case number: EMBEDDED to 1 and MODAL to 2. Any other
 * mode keeps the array default of 0, which matches no numbered case.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.ui.web.DisplayMode;

public final class DisplayModeSwitchMap {

    // Lookup table from DisplayMode ordinals to switch case numbers.
    public static final int[] $SwitchMap$com$raltalor$purple$android$ui$web$DisplayMode = new int[DisplayMode.values().length];

    static {
        $SwitchMap$com$raltalor$purple$android$ui$web$DisplayMode[DisplayMode.EMBEDDED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$ui$web$DisplayMode[DisplayMode.MODAL.ordinal()] = 2;
    }

}
