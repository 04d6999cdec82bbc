/*
 * Names what an analytics sink must accept: tracking events and screen views, a user id, string
 * properties, boolean flags and purchase tracking events.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.tracking.events.TrackingEvent;
import com.raltalor.purple.android.tracking.purchase.PurchaseTrackingEvent;
import com.raltalor.purple.android.tracking.events2.ViewTrackingEvent;

public interface AnalyticsTracker {

    void trackEvent(TrackingEvent event);

    void trackScreen(ViewTrackingEvent event);

    void setUserId(String userId);

    void setProperty(String key, String value);

    void setFlag(String key, boolean isSet);

    void setTracker(PurchaseTrackingEvent event);

}
