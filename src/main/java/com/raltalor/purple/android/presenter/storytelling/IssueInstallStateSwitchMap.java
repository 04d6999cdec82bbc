/*
 * Two lookup tables that turn enum constants into fixed case numbers by ordinal. PresenterMode
 * maps ISSUES to 1 and ARTICLES to 2. IssueInstallState maps its eight listed constants to 1
 * through 8 in the order assigned below, so a switch on INDEXING reads INDEXING.ordinal() and gets
 * 4. Any constant not assigned reads 0.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.content.IssueInstallState;

public final class IssueInstallStateSwitchMap {
    public static final int[] $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode = new int[PresenterMode.values().length];
    /**
     * Final but declared without an initializer, so the static block must assign it exactly once
     * before any entry is written.
     */
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$IssueInstallState;

    static {
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode[PresenterMode.ISSUES.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode[PresenterMode.ARTICLES.ordinal()] = 2;
        // Created after the PresenterMode entries and sized to the current constant count, so
        // every ordinal is a valid index.
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState = new int[IssueInstallState.values().length];
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[IssueInstallState.NOT_INSTALLED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[IssueInstallState.INDEXING_FAILED.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[IssueInstallState.INDEXING_QUEUED.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[IssueInstallState.INDEXING.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[IssueInstallState.INCOMPLETE.ordinal()] = 5;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[IssueInstallState.PARTIALLY_INSTALLED.ordinal()] = 6;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[IssueInstallState.COMPLETELY_INSTALLED.ordinal()] = 7;
        $SwitchMap$com$raltalor$purple$android$content$IssueInstallState[IssueInstallState.TEMPORARILY_UNAVAILABLE.ordinal()] = 8;
    }
}
