/*
 * Records a failure to open content, passing its id and name on to ContentEvent under
 * PRESENTER_CONTENT_OPEN_FAILED.
 */
package com.raltalor.purple.android.tracking.events;

public class PresenterContentOpenFailedEvent extends ContentEvent {

    public PresenterContentOpenFailedEvent(final String contentId, final String contentName) {
        super("PRESENTER_CONTENT_OPEN_FAILED", contentId, contentName);
    }

}
