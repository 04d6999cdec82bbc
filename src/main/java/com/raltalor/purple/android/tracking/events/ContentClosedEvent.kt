package com.raltalor.purple.android.tracking.events

/**
 * Sent when the presenter closes a content; carries only the content id and name.
 */
class ContentClosedEvent(contentId: String, contentName: String) :
    ContentEvent("PRESENTER_CONTENT_CLOSED", contentId, contentName)
