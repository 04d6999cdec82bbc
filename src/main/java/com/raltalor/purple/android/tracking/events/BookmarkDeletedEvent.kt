/*
 * Tracking event for a deleted bookmark. Only the key APP_BOOKMARK_DELETED is set here;
 * BookmarkEvent fills in every parameter.
 */
package com.raltalor.purple.android.tracking.events

import com.raltalor.purple.android.bookmarks.Bookmark
import com.raltalor.purple.android.kiosk.purple.model.Issue

class BookmarkDeletedEvent(
    bookmark: Bookmark,
    issue: Issue,
    additionalParameters: Map<String, String> = emptyMap(),
) : BookmarkEvent("APP_BOOKMARK_DELETED", bookmark, issue, additionalParameters) {

    companion object

}
