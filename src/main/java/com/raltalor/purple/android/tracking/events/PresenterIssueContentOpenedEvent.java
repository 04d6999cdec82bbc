/*
 * Records that issue content was opened, sending its id and name as CONTENT_ID and CONTENT_NAME.
 */
package com.raltalor.purple.android.tracking.events;

public class PresenterIssueContentOpenedEvent extends PurpleEvent {

    public PresenterIssueContentOpenedEvent(final String id, final String name) {
        super("PRESENTER_ISSUE_CONTENT_OPENED");

        putOptionalParameter("CONTENT_ID", id);
        putOptionalParameter("CONTENT_NAME", name);
    }

}
