/*
 * Records a cancelled issue download as KIOSK_ISSUE_DOWNLOAD_CANCELLED; KioskIssueEvent fills the
 * parameters from the issue.
 */
package com.raltalor.purple.android.tracking.events;

import com.raltalor.purple.android.kiosk.purple.model.Issue;

public class IssueDownloadCancelledEvent extends KioskIssueEvent {

    public IssueDownloadCancelledEvent(final Issue issue) {
        super("KIOSK_ISSUE_DOWNLOAD_CANCELLED", issue);
    }

}
