/*
 * Builds the table-of-contents view event. The issue's fields are added through the shared
 * addIssueParameters extension, the same helper that the issue-opened and content-opened views
 * use.
 */
package com.raltalor.purple.android.tracking.views

import com.raltalor.purple.android.tracking.events2.ViewEvent
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.tracking.addIssueParameters

/**
 * Always reports the fixed "PRESENTER_CONTENT_TOC" event with the content id and name first, then
 * the issue parameters.
 */
class TocView(contentId: String, contentName: String, issue: Issue) :
    ViewEvent("PRESENTER_CONTENT_TOC") {

    init {
        putOptionalParameter("CONTENT_ID", contentId)
        putOptionalParameter("CONTENT_NAME", contentName)
        addIssueParameters(issue)
    }

    companion object
}
