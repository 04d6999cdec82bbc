/*
 * Records a downloaded issue preview as KIOSK_ISSUE_PREVIEW_DOWNLOADED, with parameters taken from
 * the given issue.
 */
package com.raltalor.purple.android.tracking.events;

import com.raltalor.purple.android.kiosk.purple.model.Issue;

public class IssuePreviewDownloadedEvent extends KioskIssueEvent {

    public IssuePreviewDownloadedEvent(final Issue issue) {
        super("KIOSK_ISSUE_PREVIEW_DOWNLOADED", issue);
    }

}
