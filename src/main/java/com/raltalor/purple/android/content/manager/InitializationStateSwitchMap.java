/*
 * Maps InitializationState constants by ordinal to case numbers, with UNINITIALIZED giving 1 and
 * INITIALIZED giving 2.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.InitializationState;

public final class InitializationStateSwitchMap {
    /**
     * Any constant not assigned below reads 0, since a new int array is zero-filled.
     */
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$InitializationState = new int[InitializationState.values().length];

    static {
        $SwitchMap$com$raltalor$purple$android$content$InitializationState[InitializationState.UNINITIALIZED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$content$InitializationState[InitializationState.INITIALIZED.ordinal()] = 2;
    }
}
