/*
 * Common base for bookmark tracking events. Each subclass passes only its event key, and
 * construction then puts the same bookmark, issue and caller-supplied parameters.
 */
package com.raltalor.purple.android.tracking.events

import com.raltalor.purple.android.bookmarks.Bookmark
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.tracking.TrackingParameters

abstract class BookmarkEvent(
    eventKey: String,
    bookmark: Bookmark,
    issue: Issue,
    additionalParameters: Map<String, String>
) : PurpleEvent(eventKey) {

    companion object {}

    init {
        putOptionalParameter("CONTENT_ID", bookmark.issueId)
        // CONTENT_NAME is taken from the bookmark's note, not its title.
        putOptionalParameter("CONTENT_NAME", bookmark.note)
        putOptionalParameter("BOOKMARK_SECTION", bookmark.section)
        putOptionalParameter("BOOKMARK_TITLE", bookmark.title)
        TrackingParameters.addIssueParameters(this, issue)
        // Caller entries are put last, after the bookmark and issue parameters.
        additionalParameters.entries.forEach { this.putOptionalParameter(it.key, it.value) }
    }
}
