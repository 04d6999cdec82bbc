/*
 * Adapts Play Billing Purchase and PurchaseHistoryRecord objects into GooglePurchaseReceipt values
 * and tests a BillingResult for the success code. Both converters read the same four fields and
 * take the purchase type from the caller, since it is not read from either source object.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseType;

public final class PurchaseExtensionsKt {

    // Response code 0 means OK
    public static final boolean isSuccess(BillingResult billingResult) {
        return billingResult.getResponseCode() == 0;
    }

    public static final GooglePurchaseReceipt toGooglePurchaseReceipt(Purchase purchase, PurchaseType purchaseType) {
        // Only the first SKU is kept, so a purchase covering several SKUs loses the rest, and an
        // empty SKU list makes get(0) throw.
        String productId = purchase.getSkus().get(0);
        String signedData = purchase.getOriginalJson();
        String signature = purchase.getSignature();
        String purchaseToken = purchase.getPurchaseToken();
        // The constructor takes the token before the signed data, the reverse of the order in
        // which they are read above.
        return new GooglePurchaseReceipt(productId, purchaseType, purchaseToken, signedData, signature);
    }

    public static final GooglePurchaseReceipt toGooglePurchaseReceipt(PurchaseHistoryRecord record, PurchaseType purchaseType) {
        // The same first-SKU rule applies as in the Purchase overload.
        String productId = record.getSkus().get(0);
        String signedData = record.getOriginalJson();
        String signature = record.getSignature();
        String purchaseToken = record.getPurchaseToken();
        return new GooglePurchaseReceipt(productId, purchaseType, purchaseToken, signedData, signature);
    }
}
