/*
 * Holds six ordinal-indexed int tables that turn InitializationState, PackageInstallState and
 * DownloadState constants into 1-based case numbers for switch statements. The static initializer
 * fills all six once, when the class is first initialized. Four of the tables cover
 * PackageInstallState, and their orders differ, so a lookup must use the table that matches the
 * switch it serves. Any constant not assigned in a table reads 0.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.content.InitializationState;
import com.raltalor.purple.android.content.PackageInstallState;

public final class InstallStateSwitchMaps {
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$InitializationState = new int[InitializationState.values().length];
    /**
     * Declared without an initializer; the static block below assigns it exactly once.
     */
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$PackageInstallState;
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$;
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$DownloadState;
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$$;
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$$$;

    static {
        $SwitchMap$com$raltalor$purple$android$content$InitializationState[InitializationState.UNINITIALIZED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$content$InitializationState[InitializationState.INITIALIZED.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState = new int[PackageInstallState.values().length];
        // The five PackageInstallState constants are kept in locals so that the later tables can
        // reuse them; state4 is INDEXING_FAILED, which the last two tables move earlier in the
        // order.
        PackageInstallState state = PackageInstallState.UNKNOWN;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState[state.ordinal()] = 1;
        PackageInstallState state1 = PackageInstallState.INDEXING;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState[state1.ordinal()] = 2;
        PackageInstallState state2 = PackageInstallState.INCOMPLETE;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState[state2.ordinal()] = 3;
        PackageInstallState state3 = PackageInstallState.COMPLETE;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState[state3.ordinal()] = 4;
        PackageInstallState state4 = PackageInstallState.INDEXING_FAILED;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState[state4.ordinal()] = 5;
        // Uses the same order as the first PackageInstallState table, from UNKNOWN at 1 to
        // INDEXING_FAILED at 5.
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$ = new int[PackageInstallState.values().length];
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$[state.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$[state1.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$[state2.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$[state3.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$[state4.ordinal()] = 5;
        // Maps IDLE to 1, QUEUED to 2, DOWNLOADING to 3, CANCELLING to 4 and FAILED to 5; any
        // DownloadState not listed stays 0.
        $SwitchMap$com$raltalor$purple$android$content$DownloadState = new int[DownloadState.values().length];
        $SwitchMap$com$raltalor$purple$android$content$DownloadState[DownloadState.IDLE.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$content$DownloadState[DownloadState.QUEUED.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$content$DownloadState[DownloadState.DOWNLOADING.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$content$DownloadState[DownloadState.CANCELLING.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$content$DownloadState[DownloadState.FAILED.ordinal()] = 5;
        // This order puts INDEXING_FAILED second, right after UNKNOWN, so INDEXING reads 3 here
        // but 2 in the first table.
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$$ = new int[PackageInstallState.values().length];
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$$[state.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$$[state4.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$$[state1.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$$[state2.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$$[state3.ordinal()] = 5;
        // This order places INDEXING_FAILED third, after UNKNOWN and INDEXING, so INCOMPLETE reads
        // 4 and COMPLETE reads 5.
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$$$ = new int[PackageInstallState.values().length];
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$$$[state.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$$$[state1.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$$$[state4.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$$$[state2.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$content$PackageInstallState$$$[state3.ordinal()] = 5;
    }
}
