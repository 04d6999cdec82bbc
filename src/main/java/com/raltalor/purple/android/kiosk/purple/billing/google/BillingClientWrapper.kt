/*
 * Wraps the Play Billing client so coroutine callers get suspend functions returning Result values
 * that carry a BillingException instead of callbacks. One client is built lazily and connected on
 * demand by connectIfNeeded, which every public operation reaches first, either directly or
 * through getSkuDetails, queryPurchasesOfType or launchPurchaseFlow. A mutex guards a StateFlow of
 * connection states so that only one connection attempt runs at a time. Purchase and subscription
 * flows register a one-shot listener in a set held by the single client listener and suspend until
 * the next purchases update. That shared listener acknowledges newly purchased items and forwards
 * each update to those one-shot listeners.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.querySkuDetails
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.raltalor.purple.android.kiosk.purple.billing.BillingException
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason
import com.raltalor.purple.android.kiosk.purple.billing.ProductDetails
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseReceipt
import com.raltalor.purple.android.kiosk.purple.billing.ProrationMode
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseType
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import mu.KLogging

/**
 * Owns one BillingClient for the given context; the client and the connection state are shared by
 * all calls on an instance.
 */
internal class BillingClientWrapper(private val context: Context) {

    /**
     * The only listener handed to the client builder, so every purchases update from the library
     * passes through it before reaching the per-flow listeners.
     */
    private val purchaseListener = PurchasesUpdateListener()

    private val billingClient: BillingClient
        get() = billingClientLazy.value

    /**
     * Built on first access to billingClient, not at construction. Pending purchases are enabled,
     * so updates can contain PENDING purchases, which onPurchasesUpdated skips when acknowledging.
     */
    private val billingClientLazy = lazy {
        val builder = BillingClient.newBuilder(context)
        builder.setListener(purchaseListener)
        builder.enablePendingPurchases()
        builder.build()
    }

    /**
     * Starts DISCONNECTED and is written only inside connectIfNeeded while the mutex is held; the
     * CONNECTING branch of connectIfNeeded observes it as a flow.
     */
    private val connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)

    /**
     * Serialises connectIfNeeded so that two callers cannot both call startConnection on the same
     * client.
     */
    private val mutex = Mutex()

    /**
     * Connects, then consumes by the receipt's purchase token through the suspending library
     * extension. Only the BillingResult of the returned pair is used, and true means it passed
     * isSuccess.
     */
    internal suspend fun consume(purchaseReceipt: PurchaseReceipt): Boolean {
        connectIfNeeded()
        val purchaseToken = purchaseReceipt.purchaseToken
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        val (result, _) = billingClient.consumePurchase(consumeParams)
        return PurchaseExtensionsKt.isSuccess(result)
    }

    /**
     * Starts a connection and suspends until BillingConnectionListener resumes with CONNECTED,
     * UNAVAILABLE or DISCONNECTED, or throws a BillingException for any other setup code.
     * Cancelling the caller does not stop startConnection; the listener's isActive checks just
     * drop the late result.
     */
    private suspend fun awaitConnection(): ConnectionState {
        return suspendCancellableCoroutine { continuation ->
            billingClient.startConnection(BillingConnectionListener(continuation))
        }
    }

    /**
     * If awaitConnection throws, the exception leaves withLock, the mutex is released, and the
     * stored state is left at CONNECTING.
     */
    private suspend fun connectIfNeeded() {
        logger.debug { "connectIfNeeded" }
        mutex.withLock {
            logger.debug { "connectIfNeeded -> got lock" }
            // A ready client wins over whatever state is stored and resets that state to
            // CONNECTED. This is how a state of UNAVAILABLE or DISCONNECTED gets corrected once
            // the client works again.
            if (billingClient.isReady) {
                logger.debug { "connectIfNeeded -> got lock -> isReady" }
                connectionState.value = ConnectionState.CONNECTED
                return
            }
            // Example: on the first call the client is not ready and the state is DISCONNECTED, so
            // the state goes to CONNECTING and then to CONNECTED. If the service drops later,
            // isReady is false while the state is still CONNECTED, so the CONNECTED branch
            // reconnects.
            when (connectionState.value) {
                ConnectionState.DISCONNECTED -> {
                    logger.debug { "connectIfNeeded -> got lock -> not ready -> DISCONNECTED -> start connecting" }
                    val newConnectionState = ConnectionState.CONNECTING
                    connectionState.value = newConnectionState
                    // The stored result may be DISCONNECTED or UNAVAILABLE. The method then
                    // returns normally with a client that is not ready, and only a later call
                    // retries or throws.
                    connectionState.value = awaitConnection()
                    logger.debug { "connectIfNeeded -> got lock -> not ready -> DISCONNECTED -> done connecting: ${connectionState.value}" }
                }
                ConnectionState.CONNECTING -> {
                    logger.debug { "connectIfNeeded -> got lock -> not ready -> CONNECTING -> wait for connection" }
                    // suspends until the state flow reports a connected client
                    connectionState.filter { it == ConnectionState.CONNECTED }.first()
                }
                // The state flow is never told about a disconnect after setup, so a stale
                // CONNECTED is detected only through isReady being false.
                ConnectionState.CONNECTED -> {
                    // the client reports not ready although it was connected, so connect again
                    logger.debug { "connectIfNeeded -> got lock -> not ready -> CONNECTED -> restart connection" }
                    val newConnectionState = ConnectionState.CONNECTING
                    connectionState.value = newConnectionState
                    connectionState.value = awaitConnection()
                    logger.debug { "connectIfNeeded -> got lock -> not ready -> CONNECTED -> done reconnecting: ${connectionState.value}" }
                }
                // No branch leaves UNAVAILABLE, so every later call throws here unless the client
                // reports ready first.
                ConnectionState.UNAVAILABLE -> throw BillingException(
                    "Billing unavailable",
                    FailureReason.BILLING_UNAVAILABLE
                )
            }
        }
    }

    /**
     * Connection progress as seen by connectIfNeeded, not by the library itself.
     */
    private enum class ConnectionState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        UNAVAILABLE
    }

    /**
     * Receives every update the library sends. It acknowledges PURCHASED items and fans the update
     * out to the listeners of purchase flows that are still waiting.
     */
    private inner class PurchasesUpdateListener : PurchasesUpdatedListener {

        /**
         * Copy-on-write, so a PurchaseFlowListener can remove itself while the forwarding loop is
         * iterating. The loop works on a snapshot, and a flow added during forwarding does not see
         * the current update.
         */
        val listeners = CopyOnWriteArraySet<PurchasesUpdatedListener>()

        /**
         * Example: a successful update holding one PENDING and one unacknowledged PURCHASED
         * purchase acknowledges only the second. A failed update acknowledges nothing but is still
         * forwarded.
         */
        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
            if (PurchaseExtensionsKt.isSuccess(billingResult)) {
                val allPurchases = purchases ?: emptyList()
                val purchasedPurchases = allPurchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                val notAcknowledgedPurchases = purchasedPurchases.filter { !it.isAcknowledged }
                // The purchases and the null list are forwarded unchanged to the flow listeners,
                // not the filtered lists.
                notAcknowledgedPurchases.forEach { purchase ->
                    logger.info(AcknowledgeStartedLog(purchase))
                    val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    // Acknowledgement is asynchronous and its result is only logged, so waiting
                    // flows resume without knowing whether it succeeded.
                    billingClient.acknowledgePurchase(params, AcknowledgeResultCallback(purchase))
                }
            }
            // forward every update to the listeners of running purchase flows
            listeners.forEach { listener ->
                listener.onPurchasesUpdated(billingResult, purchases)
            }
        }

        /**
         * Logs the order id with whether acknowledgement passed isSuccess, plus the library's
         * debug message.
         */
        private inner class AcknowledgeResultCallback(private val purchase: Purchase) : AcknowledgePurchaseResponseListener {
            override fun onAcknowledgePurchaseResponse(result: BillingResult) {
                logger.info {
                    val purchaseId = purchase.orderId
                    val success = PurchaseExtensionsKt.isSuccess(result)
                    val message = "acknowledgePurchase[$purchaseId] result: $success (${result.debugMessage})"
                    message
                }
            }
        }

        /**
         * Passed to logger.info as a message supplier, so purchase.toString() runs only when info
         * logging is enabled.
         */
        private inner class AcknowledgeStartedLog(private val purchase: Purchase) : () -> Any {

            override fun invoke(): Any {
                val info = purchase.toString()
                return "acknowledgePurchase[${purchase.orderId}] info: $info"
            }
        }
    }

    /**
     * Made fresh for each startConnection and bound to that attempt's continuation. The isActive
     * checks mean it resumes at most once, so callbacks after the first, or after cancellation,
     * are ignored.
     */
    private class BillingConnectionListener(
        private val continuation: CancellableContinuation<ConnectionState>
    ) : BillingClientStateListener {

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            logger.debug(SetupFinishedLog(billingResult))
            val responseCode = billingResult.responseCode
            // OK maps to CONNECTED and BILLING_UNAVAILABLE to UNAVAILABLE. Every other code
            // becomes an exception thrown out of awaitConnection and then connectIfNeeded.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                if (continuation.isActive) {
                    continuation.resume(ConnectionState.CONNECTED)
                }
            } else if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                if (continuation.isActive) {
                    continuation.resume(ConnectionState.UNAVAILABLE)
                }
            } else {
                if (continuation.isActive) {
                    continuation.resumeWithException(BillingResultKt.toBillingException(billingResult))
                }
            }
        }

        /**
         * A disconnect before setup finishes resumes with DISCONNECTED. A disconnect after setup
         * finds the continuation already resumed and changes nothing.
         */
        override fun onBillingServiceDisconnected() {
            logger.debug(DisconnectedLog)
            if (continuation.isActive) {
                continuation.resume(ConnectionState.DISCONNECTED)
            }
        }

        /**
         * Constant debug message supplier, shared because it has no state.
         */
        private object DisconnectedLog : () -> String {

            override fun invoke(): String {
                return "onBillingServiceDisconnected"
            }
        }

        /**
         * Builds the setup log text only when debug logging evaluates the supplier.
         */
        private class SetupFinishedLog(private val result: BillingResult) : () -> String {

            override fun invoke(): String {
                val responseCode = result.responseCode
                val debugMessage = result.debugMessage
                return "onBillingSetupFinished[" +
                        "responseCode=$responseCode, " +
                        "debugMessage=$debugMessage" +
                        "]"
            }
        }
    }

    /**
     * GooglePriceInfo values are returned as ProductDetails, which compiles because Map is
     * covariant in its value type.
     */
    suspend fun getPrices(productIds: List<String>, skuType: String): Result<Map<String, ProductDetails>, BillingException> {
        return getPricesForType(productIds, skuType)
    }

    private suspend fun getPricesForType(
        productIds: List<String>,
        skuType: String
    ): Result<Map<String, GooglePriceInfo>, BillingException> {
        // Only the Ok list is transformed; an Err from getSkuDetails passes through unchanged.
        return getSkuDetails(productIds, skuType).map { skuDetailsList ->
            skuDetailsList.associate { skuDetails ->
                val priceAmountMicros = skuDetails.introductoryPriceAmountMicros
                // Example: 990000 micros is converted to 0.99, with the library's formatted price,
                // period and cycle count kept as they are. A value of 0 or below means there is no
                // introductory offer, giving null.
                val introductoryPriceInfo = if (priceAmountMicros > 0) {
                    GoogleIntroductoryPriceInfo(
                        skuDetails.introductoryPrice,
                        priceAmountMicros / 1e6,
                        skuDetails.introductoryPricePeriod,
                        skuDetails.introductoryPriceCycles
                    )
                } else {
                    null
                }

                val productId = skuDetails.sku
                val sku = skuDetails.sku
                // Micros divided by 1e6 gives a Double; for example, 4990000 micros becomes 4.99.
                val price = skuDetails.priceAmountMicros / 1e6
                val currency = skuDetails.priceCurrencyCode
                val formattedPrice = skuDetails.price
                val trialPeriodString = skuDetails.freeTrialPeriod
                // The library reports no trial as an empty string, which is mapped to null here.
                val trialPeriod = trialPeriodString.ifEmpty { null }
                // Keyed by sku, so with associate a repeated sku keeps the last details. An id
                // with no details found is simply absent from the map.
                productId to GooglePriceInfo(
                    sku,
                    price,
                    currency,
                    formattedPrice,
                    introductoryPriceInfo,
                    trialPeriod
                )
            }
        }
    }

    /**
     * Runs the lookup on the IO dispatcher after connecting. Any response code other than OK
     * becomes Err, and a null list with OK becomes an empty Ok.
     */
    private suspend fun getSkuDetails(
        productIds: List<String>,
        skuType: String
    ): Result<List<SkuDetails>, BillingException> {
        connectIfNeeded()
        val skuParams =
            SkuDetailsParams.newBuilder()
                .setSkusList(productIds)
                .setType(skuType)
                .build()
        val result = withContext(Dispatchers.IO) {
            billingClient.querySkuDetails(skuParams)
        }
        val (billingResult, skuDetailsList) = result
        return if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Err(BillingResultKt.toBillingException(billingResult))
        } else {
            Ok(skuDetailsList ?: emptyList())
        }
    }

    /**
     * Looks the product up as INAPP and then runs the purchase flow. An empty lookup gives
     * UNKNOWN_PRODUCT, and only the first details entry is used.
     */
    suspend fun purchase(activity: Activity, productId: String): Result<GooglePurchaseReceipt, BillingException> {
        val result = getSkuDetails(listOf(productId), BillingClient.SkuType.INAPP)
        return when (result) {
            is Ok -> {
                val skuDetailsList = result.value
                if (skuDetailsList.isEmpty()) {
                    Err(BillingException("No such product found", FailureReason.UNKNOWN_PRODUCT))
                } else {
                    val skuDetails = skuDetailsList.first()
                    when (val purchaseResult = launchPurchaseFlow(activity, skuDetails)) {
                        is Ok -> {
                            val purchases = purchaseResult.value
                            // Only the last purchase in the update becomes the receipt. An empty
                            // update gives Err with UNKNOWN.
                            val receipt = purchases.lastOrNull()?.let { PurchaseExtensionsKt.toGooglePurchaseReceipt(it, PurchaseType.SINGLE_PURCHASE) }
                            receipt?.let { Ok(it) } ?: Err(
                                BillingException("No purchase found", FailureReason.UNKNOWN)
                            )
                        }
                        is Err -> Err(purchaseResult.error)
                    }
                }
            }
            is Err -> Err(result.error)
        }
    }

    /**
     * Like purchase, but uses SUBS and forwards the upgrade arguments to launchPurchaseFlow. An
     * empty update gives Ok(null) here rather than an error.
     */
    suspend fun subscribe(
        activity: Activity,
        productId: String,
        oldProductId: String? = null,
        oldPurchaseToken: String? = null,
        prorationMode: ProrationMode? = null
    ): Result<GooglePurchaseReceipt?, BillingException> {
        val result = getSkuDetails(listOf(productId), BillingClient.SkuType.SUBS)
        return when (result) {
            is Ok -> {
                val skuDetailsList = result.value
                if (skuDetailsList.isEmpty()) {
                    Err(BillingException("No such product found", FailureReason.UNKNOWN_PRODUCT))
                } else {
                    val skuDetails = skuDetailsList.first()
                    when (val purchaseResult = launchPurchaseFlow(activity, skuDetails, oldProductId, oldPurchaseToken, prorationMode)) {
                        is Ok -> {
                            val purchases = purchaseResult.value
                            val receipt = purchases.lastOrNull()?.let { PurchaseExtensionsKt.toGooglePurchaseReceipt(it, PurchaseType.SUBSCRIPTION) }
                            Ok(receipt)
                        }
                        is Err -> Err(purchaseResult.error)
                    }
                }
            }
            is Err -> Err(result.error)
        }
    }

    /**
     * Queries subscription history only, connecting inside the IO context. A successful result
     * with null records is treated as a failure.
     */
    suspend fun queryPurchaseHistory(): Result<List<GooglePurchaseReceipt>, BillingException> {
        return withContext(Dispatchers.IO) {
            connectIfNeeded()
            val result = billingClient.queryPurchaseHistory(BillingClient.SkuType.SUBS)
            val (billingResult, purchaseHistoryRecords) = result
            if (PurchaseExtensionsKt.isSuccess(billingResult) && purchaseHistoryRecords != null) {
                val purchases = purchaseHistoryRecords.map { PurchaseExtensionsKt.toGooglePurchaseReceipt(it, PurchaseType.SUBSCRIPTION) }
                Ok(purchases)
            } else {
                logger.warn { "querySinglePurchases -> ${result.billingResult.debugMessage}" }
                Err(BillingResultKt.toBillingException(billingResult))
            }
        }
    }

    /**
     * Queries INAPP purchases first, then subscriptions, in sequence. A failure in the first query
     * returns at once without running the second, and on success the lists are joined in that
     * order.
     */
    suspend fun restorePurchases(): Result<List<GooglePurchaseReceipt>, BillingException> {
        val singlePurchasesResult = querySinglePurchases()
        return when (singlePurchasesResult) {
            is Ok -> {
                val singlePurchases = singlePurchasesResult.value
                val subscriptionsResult = querySubscriptions()
                when (subscriptionsResult) {
                    is Ok -> {
                        val subscriptions = subscriptionsResult.value
                        val restoredPurchases = singlePurchases + subscriptions
                        Ok(restoredPurchases)
                    }
                    is Err -> Err(subscriptionsResult.error)
                }
            }
            is Err -> Err(singlePurchasesResult.error)
        }
    }

    private suspend fun querySinglePurchases(): Result<List<GooglePurchaseReceipt>, BillingException> {
        return queryPurchasesOfType(BillingClient.SkuType.INAPP).map { purchases ->
            purchases.map { PurchaseExtensionsKt.toGooglePurchaseReceipt(it, PurchaseType.SINGLE_PURCHASE) }
        }
    }

    private suspend fun querySubscriptions(): Result<List<GooglePurchaseReceipt>, BillingException> {
        return queryPurchasesOfType(BillingClient.SkuType.SUBS).map { purchases ->
            purchases.map { PurchaseExtensionsKt.toGooglePurchaseReceipt(it, PurchaseType.SUBSCRIPTION) }
        }
    }

    /**
     * The library query is blocking, so it runs on the IO dispatcher. A null purchase list is
     * treated as a failure even when the result code passes isSuccess.
     */
    private suspend fun queryPurchasesOfType(skuType: String): Result<List<Purchase>, BillingException> {
        return withContext(Dispatchers.IO) {
            connectIfNeeded()
            val result = billingClient.queryPurchases(skuType)
            val billingResult = result.billingResult
            val purchases = result.purchasesList
            if (PurchaseExtensionsKt.isSuccess(billingResult) && purchases != null) {
                Ok(purchases)
            } else {
                logger.warn { "querySinglePurchases -> ${result.billingResult.debugMessage}" }
                Err(BillingResultKt.toBillingException(billingResult))
            }
        }
    }

    /**
     * Connects, builds the flow parameters, and suspends until the next purchases update that
     * reaches this flow's listener.
     */
    private suspend fun launchPurchaseFlow(
        activity: Activity,
        skuDetails: SkuDetails,
        oldProductId: String? = null,
        oldPurchaseToken: String? = null,
        prorationMode: ProrationMode? = null
    ): Result<List<Purchase>, BillingException> {
        connectIfNeeded()
        val billingFlowParams =
            BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .apply {
                    // an upgrade or downgrade needs the old subscription and a proration mode
                    if (oldProductId.isNullOrBlank().not() && oldPurchaseToken.isNullOrBlank().not() && prorationMode != null) {
                        // One-to-one mapping of this package's proration modes onto the library's;
                        // the when is exhaustive, so a new enum value fails to compile until it is
                        // mapped.
                        val replaceSkusProrationMode = when (prorationMode) {
                            ProrationMode.IMMEDIATE_WITH_TIME_PRORATION ->
                                BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION
                            ProrationMode.IMMEDIATE_AND_CHARGE_PRORATED_PRICE ->
                                BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_PRORATED_PRICE
                            ProrationMode.IMMEDIATE_WITHOUT_PRORATION ->
                                BillingFlowParams.ProrationMode.IMMEDIATE_WITHOUT_PRORATION
                            ProrationMode.DEFERRED ->
                                BillingFlowParams.ProrationMode.DEFERRED
                        }
                        // The !! holds because the enclosing check already rejected a null or
                        // blank token.
                        setSubscriptionUpdateParams(
                            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldSkuPurchaseToken(oldPurchaseToken!!)
                                .setReplaceSkusProrationMode(replaceSkusProrationMode)
                                .build()
                        )
                    }
                }
                .build()

        // The listener and its cancellation cleanup are registered before launchBillingFlow, so an
        // update that arrives right after launch already finds the listener. If several flows wait
        // at once, every one receives the same next update.
        return suspendCancellableCoroutine { continuation ->
            val listener = PurchaseFlowListener(continuation, this, activity, billingFlowParams)
            continuation.invokeOnCancellation(CancellationHandler(listener, this, activity, billingFlowParams))
            purchaseListener.listeners.add(listener)
            billingClient.launchBillingFlow(activity, billingFlowParams)
        }
    }

    /**
     * Removes the waiting listener when the coroutine is cancelled, so a later update cannot
     * resume a dead continuation.
     */
    private class CancellationHandler(
        private val listener: PurchaseFlowListener,
        private val wrapper: BillingClientWrapper,
        private val activity: Activity,
        private val billingFlowParams: BillingFlowParams
    ) : (Throwable?) -> Unit {

        override fun invoke(throwable: Throwable?) {
            wrapper.purchaseListener.listeners.remove(listener)
        }
    }

    private class PurchaseFlowListener(
        private val continuation: CancellableContinuation<Result<List<Purchase>, BillingException>>,
        private val wrapper: BillingClientWrapper,
        private val activity: Activity,
        private val billingFlowParams: BillingFlowParams
    ) : PurchasesUpdatedListener {

        /**
         * Removes itself before resuming, so it is resumed at most once. Any non-OK code,
         * including a user cancel, becomes Err, and a null list with OK becomes an empty Ok.
         */
        override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
            wrapper.purchaseListener.listeners.remove(this)
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                continuation.resume(Err(BillingResultKt.toBillingException(result)))
            } else {
                continuation.resume(Ok(purchases ?: emptyList()))
            }
        }
    }

    /**
     * Supplies the logger used by the wrapper and its nested classes.
     */
    companion object : KLogging()
}
