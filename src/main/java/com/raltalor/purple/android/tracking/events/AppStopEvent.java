package com.raltalor.purple.android.tracking.events;

/**
 * Event for tracking an App was stopped.
 */
public class AppStopEvent extends PurpleEvent {

    /**
     * Takes no parameters; only the APP_STOP key is sent.
     */
    public AppStopEvent() {
        super("APP_STOP");
    }

}
