/*
 * Lookup table that turns a ConsentStatus into a fixed case number by ordinal: GRANTED gives 1,
 * NOT_GRANTED 2, UNKNOWN 3.
 */
package com.raltalor.purple.android.plugin.firebase.inappmessaging;

import com.raltalor.purple.android.consent.ConsentStatus;

public final class InAppMessagingConsentSwitchMap {
    /**
     * Sized to the enum's constant count; any constant not assigned below reads 0.
     */
    public static final int[] $SwitchMap$com$raltalor$purple$android$consent$ConsentStatus = new int[ConsentStatus.values().length];

    static {
        $SwitchMap$com$raltalor$purple$android$consent$ConsentStatus[ConsentStatus.GRANTED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$consent$ConsentStatus[ConsentStatus.NOT_GRANTED.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$consent$ConsentStatus[ConsentStatus.UNKNOWN.ordinal()] = 3;
    }
}
