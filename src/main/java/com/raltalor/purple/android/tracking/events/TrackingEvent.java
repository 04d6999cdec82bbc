package com.raltalor.purple.android.tracking.events;

import com.raltalor.purple.android.tracking.Event;

/**
 * Marker interface for tracking events. Does not add any new constraints to Event.
 */
public interface TrackingEvent extends Event {
}
