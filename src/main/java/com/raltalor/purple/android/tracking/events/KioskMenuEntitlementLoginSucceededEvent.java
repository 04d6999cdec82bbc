/*
 * Marks a successful entitlement login from the kiosk menu, with no parameters of its own.
 */
package com.raltalor.purple.android.tracking.events;

public class KioskMenuEntitlementLoginSucceededEvent extends PurpleEvent{

    public KioskMenuEntitlementLoginSucceededEvent() {
        super("KIOSK_MENU_ENTITLEMENT_LOGIN_SUCCEEDED");
    }
}
