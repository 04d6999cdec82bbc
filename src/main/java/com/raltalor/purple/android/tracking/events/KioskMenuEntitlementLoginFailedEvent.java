/*
 * Marks a failed entitlement login from the kiosk menu, with no parameters of its own.
 */
package com.raltalor.purple.android.tracking.events;

public class KioskMenuEntitlementLoginFailedEvent extends PurpleEvent{

    public KioskMenuEntitlementLoginFailedEvent() {
        super("KIOSK_MENU_ENTITLEMENT_LOGIN_FAILED");
    }
}
