/*
 * Gives nine FailureReason constants the case numbers 1 to 9 in a public int array, filled once
 * when the class is initialized. Any constant not assigned here keeps the array default of 0,
 * which matches none of the listed case numbers.
 */
package com.raltalor.purple.android.ui.web.billing;

import com.raltalor.purple.android.kiosk.purple.billing.FailureReason;

/**
 * Ordinal lookup table used by switch statements over {@link FailureReason}.
 */
public final class FailureReasonMapping {
    /**
     * The array is sized to the enum's constant count, so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$raltalor$purple$android$kiosk$purple$billing$FailureReason = new int[FailureReason.values().length];

    static {
        // Slots are found through ordinal() at class load, so each number follows the constant
        // itself rather than its position. For example, ITEM_ALREADY_OWNED's slot holds 2 wherever
        // that constant sits in the enum.
        $SwitchMap$com$raltalor$purple$android$kiosk$purple$billing$FailureReason[FailureReason.CANCELLED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$kiosk$purple$billing$FailureReason[FailureReason.ITEM_ALREADY_OWNED.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$kiosk$purple$billing$FailureReason[FailureReason.UNKNOWN_PRODUCT.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$kiosk$purple$billing$FailureReason[FailureReason.VALIDATION_FAILED.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$kiosk$purple$billing$FailureReason[FailureReason.DEVELOPER_ERROR.ordinal()] = 5;
        $SwitchMap$com$raltalor$purple$android$kiosk$purple$billing$FailureReason[FailureReason.ITEM_NOT_OWNED.ordinal()] = 6;
        $SwitchMap$com$raltalor$purple$android$kiosk$purple$billing$FailureReason[FailureReason.BILLING_UNAVAILABLE.ordinal()] = 7;
        $SwitchMap$com$raltalor$purple$android$kiosk$purple$billing$FailureReason[FailureReason.UNSUPPORTED.ordinal()] = 8;
        $SwitchMap$com$raltalor$purple$android$kiosk$purple$billing$FailureReason[FailureReason.UNKNOWN.ordinal()] = 9;
    }
}
