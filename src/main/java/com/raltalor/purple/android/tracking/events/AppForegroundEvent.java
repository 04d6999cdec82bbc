package com.raltalor.purple.android.tracking.events;

/**
 * Event for tracking an App going into the foreground
 */
public class AppForegroundEvent extends PurpleEvent {

    /**
     * Takes no parameters; only the APP_FOREGROUND key is sent.
     */
    public AppForegroundEvent() {
        super("APP_FOREGROUND");
    }

}
