/*
 * Records a finished issue download as KIOSK_ISSUE_DOWNLOADED, with parameters taken from the
 * issue.
 */
package com.raltalor.purple.android.tracking.events;

import com.raltalor.purple.android.kiosk.purple.model.Issue;

public class IssueDownloadedEvent extends KioskIssueEvent {

    public IssueDownloadedEvent(final Issue issue) {
        super("KIOSK_ISSUE_DOWNLOADED", issue);
    }

}
