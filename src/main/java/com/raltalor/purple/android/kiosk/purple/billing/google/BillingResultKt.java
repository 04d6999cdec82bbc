/*
 * Turns a failed Play Billing result into a BillingException that carries a FailureReason and a
 * message. The message is the debug text, or the reason name when that text is blank, with the raw
 * response code appended.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

import com.android.billingclient.api.BillingResult;
import com.raltalor.purple.android.kiosk.purple.billing.BillingException;
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason;

import kotlin.text.StringsKt;

public final class BillingResultKt {

    public static final BillingException toBillingException(BillingResult billingResult) {
        // A success code has no failure to describe, so callers must check the result before
        // converting, and passing code 0 throws IllegalArgumentException.
        if (billingResult.getResponseCode() == 0) {
            throw new IllegalArgumentException("Billing result was successful");
        }

        // Maps the Play Billing response code to a failure reason
        FailureReason failureReason;
        // Several codes merge into one reason: -3, -1, 2 and 3 all give BILLING_UNAVAILABLE, while
        // 6 and any code not listed give UNKNOWN.
        switch (billingResult.getResponseCode()) {
            case -3:
                failureReason = FailureReason.BILLING_UNAVAILABLE;
                break;
            case -2:
                failureReason = FailureReason.UNSUPPORTED;
                break;
            case -1:
                failureReason = FailureReason.BILLING_UNAVAILABLE;
                break;
            case 1:
                failureReason = FailureReason.CANCELLED;
                break;
            case 2:
                failureReason = FailureReason.BILLING_UNAVAILABLE;
                break;
            case 3:
                failureReason = FailureReason.BILLING_UNAVAILABLE;
                break;
            case 4:
                failureReason = FailureReason.UNKNOWN_PRODUCT;
                break;
            case 5:
                failureReason = FailureReason.DEVELOPER_ERROR;
                break;
            case 6:
                failureReason = FailureReason.UNKNOWN;
                break;
            case 7:
                failureReason = FailureReason.ITEM_ALREADY_OWNED;
                break;
            case 8:
                failureReason = FailureReason.ITEM_NOT_OWNED;
                break;
            default:
                failureReason = FailureReason.UNKNOWN;
                break;
        }

        String message;
        // A blank debug message falls back to the enum name, so code 7 with a blank debug message
        // yields "ITEM_ALREADY_OWNED (Code 7)".
        if (StringsKt.isBlank(billingResult.getDebugMessage())) {
            message = failureReason.name();
        } else {
            message = billingResult.getDebugMessage();
        }

        // The response code is always appended, so the exact code survives even where the switch
        // above merged several codes into one reason.
        return new BillingException(
            message + " (Code " + billingResult.getResponseCode() + ")",
            failureReason
        );
    }
}
