/*
 * Entry point for tracking as callers see it: initialisation, user id, global attributes and
 * flags, action tracking, deep links, and access to the TrackingPlugin list.
 */
package com.raltalor.purple.android.tracking;

import android.net.Uri;

import com.raltalor.purple.android.tracking.events.TrackingEvent;
import com.raltalor.purple.android.tracking.purchase.PurchaseTrackingEvent;
import com.raltalor.purple.android.tracking.events2.ViewTrackingEvent;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface TrackingService {

    /**
     * The Continuation parameter and Object result are how a Kotlin suspend function appears from
     * Java; the result may be a suspension marker instead of a value.
     */
    Object init(Continuation<? super Unit> pDispatcher);

    void addViewListener(final ViewTrackingEvent pActionListener);

    void addPurchaseListener(final PurchaseTrackingEvent pActionListener);

    void setGlobalFlag(String pFlagName, boolean pFlagValue);

    boolean isTrackingEnabled();

    void setGlobalAttribute(String pAttributeName, String pAttributeValue);

    void trackAction(TrackingEvent pEvent);

    List<TrackingPlugin> getTrackers();

    void setUserId(String pUserId);

    void handleDeepLink(Uri pDeepLink);
}
