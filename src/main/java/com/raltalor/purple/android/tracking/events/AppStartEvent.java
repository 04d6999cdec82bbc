package com.raltalor.purple.android.tracking.events;

/**
 * Event for tracking an App was started.
 */
public class AppStartEvent extends PurpleEvent {

    /**
     * Takes no parameters; only the APP_START key is sent.
     */
    public AppStartEvent() {
        super("APP_START");
    }

}
