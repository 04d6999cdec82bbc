/*
 * Rebuilds a GooglePurchaseReceipt from a JSON object by reading the product id, purchase type,
 * token, signed data and signature under fixed keys.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

import com.raltalor.purple.android.kiosk.purple.billing.PurchaseType;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonPurchaseKt {

    public static final GooglePurchaseReceipt toGooglePurchaseReceipt(JSONObject json) throws JSONException {
        // getString throws JSONException when any of the five keys is absent, so a partial object
        // yields no receipt.
        String productId = json.getString("productId");
        String type = json.getString("type");
        PurchaseType purchaseType;
        // Matching is exact and case-sensitive, so a value such as "subscription" raises
        // IllegalArgumentException rather than JSONException.
        if ("SINGLE_PURCHASE".equals(type)) {
            purchaseType = PurchaseType.SINGLE_PURCHASE;
        } else if ("SUBSCRIPTION".equals(type)) {
            purchaseType = PurchaseType.SUBSCRIPTION;
        } else {
            throw new IllegalArgumentException("Unknown purchase type: " + type);
        }
        String purchaseToken = json.getString("purchaseToken");
        String signData = json.getString("signedData");
        String signature = json.getString("signature");

        return new GooglePurchaseReceipt(productId, purchaseType, purchaseToken, signData, signature);
    }
}
