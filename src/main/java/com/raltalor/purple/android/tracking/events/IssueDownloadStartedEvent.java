/*
 * Records the start of an issue download as KIOSK_ISSUE_DOWNLOAD_STARTED, with parameters taken
 * from the issue.
 */
package com.raltalor.purple.android.tracking.events;

import com.raltalor.purple.android.kiosk.purple.model.Issue;

public class IssueDownloadStartedEvent extends KioskIssueEvent {

    public IssueDownloadStartedEvent(final Issue issue) {
        super("KIOSK_ISSUE_DOWNLOAD_STARTED", issue);
    }

}
