/*
 * Gives each AnalyticsTracker override below an empty body. An instance can stand in wherever an
 * AnalyticsTracker is required, and calls for events, screens, the user id, properties, flags and
 * purchase events then leave no trace.
 */
package com.raltalor.purple.android.kiosk

import com.raltalor.purple.android.tracking.events.TrackingEvent
import com.raltalor.purple.android.tracking.events2.ViewTrackingEvent
import com.raltalor.purple.android.tracking.purchase.PurchaseTrackingEvent

/**
 * Tracker that ignores all events and properties.
 */
class NoOpTrackingListener : AnalyticsTracker {

    override fun trackEvent(trackingEvent: TrackingEvent) {
    }

    override fun trackScreen(viewEvent: ViewTrackingEvent) {
    }

    override fun setUserId(key: String) {
    }

    override fun setProperty(key: String, value: String) {
    }

    override fun setFlag(key: String, value: Boolean) {
    }

    override fun setTracker(purchaseEvent: PurchaseTrackingEvent) {
    }
}
