/*
 * Translates enum ordinals into fixed case numbers so that code elsewhere can switch on
 * AssignmentMode and AssignLocalPurchasesError values through an int lookup. Each array is sized
 * to its enum's value count and filled once in the static initializer. Any ordinal not set there
 * keeps the default 0.
 */
package com.raltalor.purple.android.account;

import com.raltalor.purple.android.catalog.type.AssignLocalPurchasesError;

public final class AssignmentSwitchMap {
    public static final int[] $SwitchMap$com$raltalor$purple$android$account$AssignmentMode = new int[AssignmentMode.values().length];
    public static final int[] $SwitchMap$com$raltalor$purple$android$catalog$type$AssignLocalPurchasesError;

    static {
        $SwitchMap$com$raltalor$purple$android$account$AssignmentMode[AssignmentMode.UNASSIGNED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$account$AssignmentMode[AssignmentMode.REASSIGN.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$account$AssignmentMode[AssignmentMode.ASSIGN.ordinal()] = 3;
        // Case numbers run from 1 to 4 in the order assigned below; for example, UNKNOWN's ordinal
        // looks up 4, and 0 means none of the listed constants.
        $SwitchMap$com$raltalor$purple$android$catalog$type$AssignLocalPurchasesError = new int[AssignLocalPurchasesError.values().length];
        $SwitchMap$com$raltalor$purple$android$catalog$type$AssignLocalPurchasesError[AssignLocalPurchasesError.INVALID_ACCOUNT_TOKEN.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$catalog$type$AssignLocalPurchasesError[AssignLocalPurchasesError.UNSUPPORTED_ACCOUNT_TOKEN.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$catalog$type$AssignLocalPurchasesError[AssignLocalPurchasesError.UNKNOWN__.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$catalog$type$AssignLocalPurchasesError[AssignLocalPurchasesError.UNKNOWN.ordinal()] = 4;
    }
}
