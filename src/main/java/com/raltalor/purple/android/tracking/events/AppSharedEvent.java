package com.raltalor.purple.android.tracking.events;

/**
 * Event for tracking an App that has been shared.
 */
public class AppSharedEvent extends PurpleEvent {

    /**
     * Takes no parameters; only the APP_SHARED key is sent.
     */
    public AppSharedEvent() {
        super("APP_SHARED");
    }

}
