/*
 * The purchase contract the kiosk uses. It covers store product details, purchase and subscription
 * flows that return a receipt or a BillingException in a Result, and entitlement checks per issue.
 * Completed purchases are announced in two ways: through Listener callbacks and through the
 * SharedFlow of PurchaseEvent.
 */
package com.raltalor.purple.android.kiosk.purchases

import android.app.Activity
import com.github.michaelbull.result.Result
import com.raltalor.purple.android.kiosk.purple.billing.BillingException
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason
import com.raltalor.purple.android.kiosk.purple.billing.ProductDetails
import com.raltalor.purple.android.kiosk.purple.billing.ProrationMode
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseReceipt
import com.raltalor.purple.android.kiosk.purple.model.ExtendedIssue
import com.raltalor.purple.android.kiosk.purple.model.Issue
import kotlinx.coroutines.flow.SharedFlow

/**
 * The app's purchases: the store's prices, purchases and subscription changes validated by the
 * server, the purchase check for issues, and the outcome of each purchase for its listeners.
 */
interface BillingService {

    /**
     * Each emission carries no data, so collectors re-query whatever state they need.
     */
    fun getPurchaseEvents(): SharedFlow<PurchaseEvent>

    suspend fun queryProducts(productIds: List<String>): Map<String, ProductDetails>

    fun endConnection()

    /**
     * The receipt is nullable here, unlike in purchase, so a successful change may yield no
     * receipt. Failures arrive as the error side of the Result.
     */
    suspend fun changeSubscription(
        rootActivity: Activity,
        productId: String,
        oldProductId: String?,
        prorationMode: ProrationMode?
    ): Result<PurchaseReceipt?, BillingException>

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    /**
     * consumeOptions defaults to null, so callers with no issues to unlock can omit it.
     */
    suspend fun purchase(
        activity: Activity,
        productId: String,
        consumeOptions: ConsumeOptions? = null
    ): Result<PurchaseReceipt, BillingException>

    fun isPurchased(issue: ExtendedIssue): Boolean

    fun hasEntitlement(issue: Issue): Boolean

    /**
     * Sends the store receipts not yet sent to the server and refreshes the purchase flags and
     * the entitlement login.
     */
    fun update()

    interface Listener {
        fun onPurchased(productId: String)

        fun onPurchaseCanceled()

        // Has an empty default body, so implementers need only the other two callbacks.
        fun onPurchaseFailed(productId: String, failureReason: FailureReason) {}
    }

    /**
     * Emitted after each successful purchase.
     */
    object PurchaseEvent
}
