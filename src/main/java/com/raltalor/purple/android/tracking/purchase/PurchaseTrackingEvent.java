package com.raltalor.purple.android.tracking.purchase;

import com.raltalor.purple.android.tracking.Event;

/**
 * Marker interface for purchase tracking events. Does not add any new constraints to Event.
 */
public interface PurchaseTrackingEvent extends Event {
}
