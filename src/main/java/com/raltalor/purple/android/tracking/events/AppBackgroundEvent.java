package com.raltalor.purple.android.tracking.events;

/**
 * Event for tracking an App going into the background
 */
public class AppBackgroundEvent extends PurpleEvent {

    /**
     * Takes no parameters; only the APP_BACKGROUND key is sent.
     */
    public AppBackgroundEvent() {
        super("APP_BACKGROUND");
    }

}
