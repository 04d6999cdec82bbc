/*
 * Records the deactivation of a subscription code, sending the code itself as the
 * SUBSCRIPTION_CODE parameter.
 */
package com.raltalor.purple.android.tracking.events;

public class SubscriptionCodeDeactivatedEvent extends PurpleEvent {

    public SubscriptionCodeDeactivatedEvent(final String code) {
        super("KIOSK_SUBSCRIPTION_CODE_DEACTIVATED");

        putOptionalParameter("SUBSCRIPTION_CODE", code);
    }

}
