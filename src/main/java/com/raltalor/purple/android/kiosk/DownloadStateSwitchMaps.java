/*
 * Builds lookup tables that turn the ordinal of a DownloadState, IssueInstallState or
 * DownloadFailureCause constant into a small case number, counting up from 1, so code can pick a
 * branch per constant. Each table is sized by values().length, so every ordinal indexes in range,
 * and any constant given no number keeps Java's default of 0.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.content.IssueInstallState;
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause;

public final class DownloadStateSwitchMaps {
    /**
     * Allocated in its field initializer, which runs before the static block below, so the block
     * can fill it straight away.
     */
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$DownloadState = new int[DownloadState.values().length];
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$DownloadState$;
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$IssueInstallState;
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$manager$database$DownloadFailureCause;

    static {
        // Numbers the first table IDLE 1, QUEUED 2, CANCELLING 3, FAILED 4, DOWNLOADING 5; the
        // local variables let the second table reuse the same constants.
        DownloadState state = DownloadState.IDLE;
        $SwitchMap$com$raltalor$purple$android$content$DownloadState[state.ordinal()] = 1;
        DownloadState state1 = DownloadState.QUEUED;
        $SwitchMap$com$raltalor$purple$android$content$DownloadState[state1.ordinal()] = 2;
        DownloadState state2 = DownloadState.CANCELLING;
        $SwitchMap$com$raltalor$purple$android$content$DownloadState[state2.ordinal()] = 3;
        DownloadState state3 = DownloadState.FAILED;
        $SwitchMap$com$raltalor$purple$android$content$DownloadState[state3.ordinal()] = 4;
        DownloadState state4 = DownloadState.DOWNLOADING;
        $SwitchMap$com$raltalor$purple$android$content$DownloadState[state4.ordinal()] = 5;
        // The second table numbers the same five constants differently: IDLE 1, CANCELLING 2,
        // FAILED 3, QUEUED 4, DOWNLOADING 5. QUEUED, for example, is 2 in the first table but 4
        // here, so the two tables are not interchangeable.
        $SwitchMap$com$raltalor$purple$android$content$DownloadState$ = new int[DownloadState.values().length];
        $SwitchMap$com$raltalor$purple$android$content$DownloadState$[state.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$content$DownloadState$[state2.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$content$DownloadState$[state3.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$content$DownloadState$[state1.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$content$DownloadState$[state4.ordinal()] = 5;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState = new int[IssueInstallState.values().length];
        // Only COMPLETELY_INSTALLED is numbered; every other IssueInstallState maps to 0.
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[IssueInstallState.COMPLETELY_INSTALLED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$content$manager$database$DownloadFailureCause = new int[DownloadFailureCause.values().length];
        $SwitchMap$com$raltalor$purple$android$content$manager$database$DownloadFailureCause[DownloadFailureCause.NETWORK.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$content$manager$database$DownloadFailureCause[DownloadFailureCause.INSUFFICIENT_SPACE.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$content$manager$database$DownloadFailureCause[DownloadFailureCause.PAYMENT_REQUIRED.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$content$manager$database$DownloadFailureCause[DownloadFailureCause.NOT_FOUND.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$content$manager$database$DownloadFailureCause[DownloadFailureCause.UNKNOWN.ordinal()] = 5;
    }
}
