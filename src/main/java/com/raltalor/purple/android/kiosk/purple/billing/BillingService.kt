package com.raltalor.purple.android.kiosk.purple.billing

import android.app.Activity
import com.github.michaelbull.result.Result

/**
 * A store's billing: product prices, purchase flows, the purchase history and consumption.
 */
interface BillingService {

    /**
     * Gets the details for the given static product IDs.
     *
     * @param productIds The IDs of the products to query
     */
    suspend fun queryPurchases(productIds: List<String>): Result<Map<String, ProductDetails>, BillingException>

    /**
     * Gets the purchase history of the user.
     */
    suspend fun queryPurchaseHistory(): List<PurchaseReceipt>

    /**
     * Consumes a purchase.
     */
    suspend fun consumePurchase(purchaseReceipt: PurchaseReceipt): Boolean

    /**
     * Launches the purchase flow for subscriptions.
     *
     * @return The purchase
     */
    suspend fun launchSubscriptionFlow(
        activity: Activity,
        productId: String,
        oldProductId: String?,
        prorationMode: ProrationMode?
    ): Result<PurchaseReceipt?, BillingException>

    /**
     * Launches the purchase flow for single purchases.
     *
     * @return The purchase
     */
    suspend fun launchPurchaseFlow(activity: Activity, productId: String): Result<PurchaseReceipt, BillingException>

}
