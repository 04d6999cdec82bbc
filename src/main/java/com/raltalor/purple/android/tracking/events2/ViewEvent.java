/*
 * Base for view events, joining SimpleTrackingEvent with the ViewTrackingEvent marker interface.
 */
package com.raltalor.purple.android.tracking.events2;

import com.raltalor.purple.android.tracking.SimpleTrackingEvent;

public abstract class ViewEvent extends SimpleTrackingEvent implements ViewTrackingEvent {

    public ViewEvent(final String key) {
        super(key);
    }

}
