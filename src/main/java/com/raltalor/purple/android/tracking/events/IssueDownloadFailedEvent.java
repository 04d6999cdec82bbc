/*
 * Records a failed issue download as KIOSK_ISSUE_DOWNLOAD_FAILED; KioskIssueEvent fills the
 * parameters from the issue.
 */
package com.raltalor.purple.android.tracking.events;

import com.raltalor.purple.android.kiosk.purple.model.Issue;

public class IssueDownloadFailedEvent extends KioskIssueEvent {

    public IssueDownloadFailedEvent(final Issue issue) {
        super("KIOSK_ISSUE_DOWNLOAD_FAILED", issue);
    }

}
