package com.raltalor.purple.android.tracking.events2;

import com.raltalor.purple.android.tracking.Event;

/**
 * Marker interface for view tracking events. Does not add any new constraints to Event.
 */
public interface ViewTrackingEvent extends Event {
}
