/*
 * Base of the tracking events in this package, joining SimpleTrackingEvent with the TrackingEvent
 * marker interface.
 */
package com.raltalor.purple.android.tracking.events;

import com.raltalor.purple.android.tracking.SimpleTrackingEvent;

public abstract class PurpleEvent extends SimpleTrackingEvent implements TrackingEvent {

    public PurpleEvent(final String key) {
        super(key);
    }

}
