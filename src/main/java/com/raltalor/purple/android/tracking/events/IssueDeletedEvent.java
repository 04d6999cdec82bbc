/*
 * Tracks the deletion of a kiosk issue under KIOSK_ISSUE_DELETED, sending the issue's parameters.
 */
package com.raltalor.purple.android.tracking.events;

import com.raltalor.purple.android.kiosk.purple.model.Issue;

public class IssueDeletedEvent extends KioskIssueEvent {

    public IssueDeletedEvent(final Issue issue) {
        super("KIOSK_ISSUE_DELETED", issue);
    }

}
