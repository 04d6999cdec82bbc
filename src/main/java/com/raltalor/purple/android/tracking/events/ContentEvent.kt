package com.raltalor.purple.android.tracking.events

/**
 * An abstract parent class which scheme shareable between content events.
 */
abstract class ContentEvent(eventKey: String, contentId: String, contentName: String) :
    PurpleEvent(eventKey) {

    companion object {}

    /**
     * Every subclass gets CONTENT_ID and CONTENT_NAME before its own init block runs, because
     * superclass init runs first.
     */
    init {
        putOptionalParameter("CONTENT_ID", contentId)
        putOptionalParameter("CONTENT_NAME", contentName)
    }

}
