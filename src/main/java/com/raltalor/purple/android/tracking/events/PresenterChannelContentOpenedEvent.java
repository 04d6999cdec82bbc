/*
 * Records that channel content was opened, sending its id and name as the CONTENT_ID and
 * CONTENT_NAME parameters.
 */
package com.raltalor.purple.android.tracking.events;

public class PresenterChannelContentOpenedEvent extends PurpleEvent {

    public PresenterChannelContentOpenedEvent(final String id, final String name) {
        super("PRESENTER_CHANNEL_CONTENT_OPENED");

        putOptionalParameter("CONTENT_ID", id);
        putOptionalParameter("CONTENT_NAME", name);
    }

}
