/*
 * Adapts the kiosk's AnalyticsTracker interface to TrackingService, forwarding each call unchanged
 * on the caller's thread with no buffering or filtering. Several calls map to differently named
 * methods: trackScreen goes to addViewListener, setProperty to setGlobalAttribute, setFlag to
 * setGlobalFlag and setTracker to addPurchaseListener.
 */
package com.raltalor.purple.android.catalog;

import com.raltalor.purple.android.kiosk.AnalyticsTracker;
import com.raltalor.purple.android.tracking.TrackingService;
import com.raltalor.purple.android.tracking.events.TrackingEvent;
import com.raltalor.purple.android.tracking.events2.ViewTrackingEvent;
import com.raltalor.purple.android.tracking.purchase.PurchaseTrackingEvent;

public class TrackingAdapter implements AnalyticsTracker
{
    private final TrackingService tracker;

    public TrackingAdapter(final TrackingService analyticsTracker)
    {
        tracker = analyticsTracker;
    }

    @Override
    public void trackEvent(final TrackingEvent event)
    {
        // Events pass straight through; nothing is checked for null here.
        tracker.trackAction(event);
    }

    @Override
    public void trackScreen(ViewTrackingEvent event)
    {
        tracker.addViewListener(event);
    }

    @Override
    public void setUserId(String userId)
    {
        tracker.setUserId(userId);
    }

    @Override
    public void setProperty(String key, String value)
    {
        tracker.setGlobalAttribute(key, value);
    }

    @Override
    public void setFlag(String key, boolean value)
    {
        tracker.setGlobalFlag(key, value);
    }

    @Override
    public void setTracker(PurchaseTrackingEvent purchaseEvent)
    {
        tracker.addPurchaseListener(purchaseEvent);
    }
}
