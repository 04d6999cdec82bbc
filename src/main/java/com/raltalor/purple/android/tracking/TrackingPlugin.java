/*
 * Contract for one tracker: each tracking call hands the plugin an event together with its
 * EventConfig, and attribute calls pass that attribute's TrackingOptions. Plugins also report a
 * name, vendor id, version, config key and open-source notices, and react to consent updates and
 * deep links.
 */
package com.raltalor.purple.android.tracking;

import android.net.Uri;

import com.raltalor.purple.android.consent.ConsentStatus;
import com.raltalor.purple.android.tracking.events.TrackingEvent;
import com.raltalor.purple.android.tracking.purchase.PurchaseTrackingEvent;
import com.raltalor.purple.android.tracking.events2.ViewTrackingEvent;

import de.psdev.licensesdialog.model.Notice;

import java.util.Collection;

public interface TrackingPlugin {

    boolean isEnabled();

    String getName();

    void trackView(ViewTrackingEvent pEvent, EventConfig pEventConfig);

    Collection<Notice> getOpenSourceNotices();

    String getVersionInfo();

    String getVendorId();

    /**
     * The two overloads let an attribute carry a boolean or a string value; removeAttribute takes
     * the same options without a value.
     */
    void setAttribute(String pAttributeName, TrackingOptions pPluginConfig, boolean pAttributeValue);

    void setAttribute(String pAttributeName, TrackingOptions pPluginConfig, String pAttributeValue);

    void removeAttribute(String pAttributeName, TrackingOptions pPluginConfig);

    void trackPurchase(PurchaseTrackingEvent pEvent, EventConfig pEventConfig);

    void trackAction(TrackingEvent pEvent, EventConfig pEventConfig);

    void onConsentUpdated(ConsentStatus pUpdatedConsent);

    String getConfigKey();

    void handleDeepLink(Uri pDeepLink);

}
