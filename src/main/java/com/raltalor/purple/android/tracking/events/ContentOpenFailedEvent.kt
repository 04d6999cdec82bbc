/*
 * Reports an issue that failed to open, sending its id as ISSUE.
 */
package com.raltalor.purple.android.tracking.events

class ContentOpenFailedEvent(issueId: String) : PurpleEvent("CONTENT_OPEN_FAILED") {

    companion object {}

    init {
        putOptionalParameter("ISSUE", issueId)
    }

}
