package com.raltalor.purple.android.kiosk.purple.billing;

/**
 * Keeps the token and signature for each purchase so that it can be verified and consumed later.
 */
public interface PurchaseReceipt {
    String getProductId();

    PurchaseType getType();

    String getPurchaseToken();

    String getSignature();
}
