/*
 * Builds six lookup tables once, when the class loads. Each array is sized to its enum's constant
 * count and maps a constant's ordinal to a small case number starting at 1; any constant not
 * assigned here reads 0. Because lookups go through ordinal() at runtime, reordering enum
 * constants keeps the results right, but a newly added constant maps to 0 until it is entered
 * here. IssueInstallState has two separate tables with different numbering.
 */
package com.raltalor.purple.android.catalog.graphql;

import com.raltalor.purple.android.catalog.type.IssueType;
import com.raltalor.purple.android.catalog.type.PublicationType;
import com.raltalor.purple.android.content.IssueDownloadFailedCause;
import com.raltalor.purple.android.content.IssueDownloadState;
import com.raltalor.purple.android.content.IssueInstallState;

/**
 * Ordinal lookup tables used by switches over catalog and content enums.
 */
public final class CatalogEnumMappings {
    /**
     * This array is sized here; the others are declared without a value and sized inside the
     * static block just before they are filled.
     */
    public static final int[] $SwitchMap$com$raltalor$purple$android$catalog$type$PublicationType = new int[PublicationType.values().length];
    public static final int[] $SwitchMap$com$raltalor$purple$android$catalog$type$IssueType;
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$IssueInstallState;
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$IssueDownloadState;
    /**
     * This second IssueInstallState table gives a case only to INDEXING_FAILED (1); every other
     * install state reads 0.
     */
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$IssueInstallState$;
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$IssueDownloadFailedCause;

    static {
        // For example, CHANNEL yields 2 and UNKNOWN__ yields 3, whatever their ordinals are.
        $SwitchMap$com$raltalor$purple$android$catalog$type$PublicationType[PublicationType.KIOSK.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$catalog$type$PublicationType[PublicationType.CHANNEL.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$catalog$type$PublicationType[PublicationType.UNKNOWN__.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$catalog$type$IssueType = new int[IssueType.values().length];
        $SwitchMap$com$raltalor$purple$android$catalog$type$IssueType[IssueType.ISSUE.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$catalog$type$IssueType[IssueType.ARTICLE.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$catalog$type$IssueType[IssueType.UNKNOWN__.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState = new int[IssueInstallState.values().length];
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[IssueInstallState.NOT_INSTALLED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[IssueInstallState.INDEXING_QUEUED.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[IssueInstallState.INDEXING.ordinal()] = 3;
        // INDEXING_FAILED is kept in a local so the same constant indexes this table (case 4) and
        // the second install-state table below (case 1).
        IssueInstallState state = IssueInstallState.INDEXING_FAILED;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[state.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[IssueInstallState.INCOMPLETE.ordinal()] = 5;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[IssueInstallState.PARTIALLY_INSTALLED.ordinal()] = 6;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[IssueInstallState.COMPLETELY_INSTALLED.ordinal()] = 7;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[IssueInstallState.TEMPORARILY_UNAVAILABLE.ordinal()] = 8;
        $SwitchMap$com$raltalor$purple$android$content$IssueDownloadState = new int[IssueDownloadState.values().length];
        // Only FAILED is given a case; every other download state maps to 0.
        $SwitchMap$com$raltalor$purple$android$content$IssueDownloadState[IssueDownloadState.FAILED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState$ = new int[IssueInstallState.values().length];
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState$[state.ordinal()] = 1;
        // The five causes get cases 1 to 5 in the order they are listed here.
        $SwitchMap$com$raltalor$purple$android$content$IssueDownloadFailedCause = new int[IssueDownloadFailedCause.values().length];
        $SwitchMap$com$raltalor$purple$android$content$IssueDownloadFailedCause[IssueDownloadFailedCause.NETWORK.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$content$IssueDownloadFailedCause[IssueDownloadFailedCause.INSUFFICIENT_SPACE.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$content$IssueDownloadFailedCause[IssueDownloadFailedCause.PAYMENT_REQUIRED.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$content$IssueDownloadFailedCause[IssueDownloadFailedCause.NOT_FOUND.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$content$IssueDownloadFailedCause[IssueDownloadFailedCause.UNKNOWN.ordinal()] = 5;
    }
}
