package com.raltalor.purple.android.kiosk.purple.billing;

import android.app.Activity;

import com.github.michaelbull.result.Result;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

/**
 * The methods take a Continuation and return Object, which is how suspend functions look when
 * called from Java; the return value may be a suspension marker rather than the result.
 */
public interface BillingService {

    /**
     * Gets the details for the given static product IDs.
     *
     * @param productIds The IDs of the products to query
     */
    Object queryPurchases(
        List<String> productIds,
        Continuation<? super Result<? extends Map<String, ? extends ProductDetails>, BillingException>> continuation);

    /**
     * Gets the purchase history of the user.
     */
    Object queryPurchaseHistory(Continuation<? super List<? extends PurchaseReceipt>> continuation);

    /**
     * Consumes a purchase.
     */
    Object consumePurchase(PurchaseReceipt purchase, Continuation<? super Boolean> continuation);

    /**
     * Launches the purchase flow for subscriptions.
     *
     * @return The purchase
     */
    Object launchSubscriptionFlow(
        Activity activity,
        String productId,
        String offerToken,
        ProrationMode prorationMode,
        Continuation<? super Result<? extends PurchaseReceipt, BillingException>> continuation);

    /**
     * Launches the purchase flow for single purchases.
     *
     * @return The purchase
     */
    Object launchPurchaseFlow(Activity activity, String productId,
        Continuation<? super Result<? extends PurchaseReceipt, BillingException>> continuation);

}
