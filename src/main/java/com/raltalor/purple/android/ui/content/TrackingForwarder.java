/*
 * Adapts the TrackingListener callbacks onto the TrackingService given at construction and passes
 * each event on unchanged.
 */
package com.raltalor.purple.android.ui.content;

import com.raltalor.purple.android.listeners.TrackingListener;
import com.raltalor.purple.android.tracking.TrackingService;
import com.raltalor.purple.android.tracking.events.TrackingEvent;
import com.raltalor.purple.android.tracking.events2.ViewTrackingEvent;

/**
 * Listener class to forward all tracking events to a tracking service.
 */
public class TrackingForwarder implements TrackingListener {

    private final TrackingService tracker;

    public TrackingForwarder(TrackingService tracker) {
        this.tracker = tracker;
    }

    @Override
    public void trackEvent(TrackingEvent event) {
        tracker.trackAction(event);
    }

    @Override
    public void trackScreenView(ViewTrackingEvent viewTrackingEvent) {
        // Screen views go to addViewListener rather than trackAction, so they reach the service by
        // a different call than general events.
        tracker.addViewListener(viewTrackingEvent);
    }
}
