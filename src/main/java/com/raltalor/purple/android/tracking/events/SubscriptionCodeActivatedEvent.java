/*
 * Records the activation of a subscription code, sending the code itself as the SUBSCRIPTION_CODE
 * parameter.
 */
package com.raltalor.purple.android.tracking.events;

public class SubscriptionCodeActivatedEvent extends PurpleEvent {

    public SubscriptionCodeActivatedEvent(final String code) {
        super("KIOSK_SUBSCRIPTION_CODE_ACTIVATED");

        putOptionalParameter("SUBSCRIPTION_CODE", code);
    }

}
