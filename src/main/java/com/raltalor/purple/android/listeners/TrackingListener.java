/*
 * Two-method tracking contract: one call for TrackingEvent actions and one for ViewTrackingEvent
 * screen views.
 */
package com.raltalor.purple.android.listeners;

import com.raltalor.purple.android.tracking.events.TrackingEvent;
import com.raltalor.purple.android.tracking.events2.ViewTrackingEvent;

public interface TrackingListener
{
    void trackEvent(final TrackingEvent trackingEvent);

    void trackScreenView(ViewTrackingEvent event);
}
