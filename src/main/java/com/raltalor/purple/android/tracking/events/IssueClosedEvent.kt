/*
 * Builds the issue-closed tracking event; its init adds the issue id under ISSUE_ID.
 */
package com.raltalor.purple.android.tracking.events

/**
 * Sent when the presenter closes an issue, under the issue's id.
 */
class IssueClosedEvent(issueId: String) : PurpleEvent("PRESENTER_ISSUE_CLOSED") {

    init {
        putOptionalParameter("ISSUE_ID", issueId)
    }
}
