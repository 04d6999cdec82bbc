/*
 * Connects the device billing client to the catalog GraphQL backend. A purchase or subscription
 * change runs the billing flow, uploads the receipt for server validation, may consume it, and
 * reports the result to listeners and a shared event flow. update() is the sync pass: it uploads
 * history receipts not yet marked as processed and finishes a consumption left pending by
 * purchase(). It also refreshes four analytics flags and the entitlement login. Preferences carry
 * state between these paths: processed-receipt markers keyed by token hash, the pending consume
 * options and the pending consumable token.
 */
package com.raltalor.purple.android.kiosk.purchases

import android.app.Activity
import android.app.Application
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.google.gson.GsonBuilder
import com.raltalor.purple.android.catalog.GooglePlayReceiptMutation
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssue
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.AnalyticsTracker
import com.raltalor.purple.android.kiosk.purple.billing.BillingException
import com.raltalor.purple.android.kiosk.purple.billing.BillingService
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason
import com.raltalor.purple.android.kiosk.purple.billing.ProductDetails
import com.raltalor.purple.android.kiosk.purple.billing.ProrationMode
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseReceipt
import com.raltalor.purple.android.kiosk.purple.model.ExtendedIssue
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.preferences.PreferenceStore
import com.github.michaelbull.result.getOrThrow
import com.raltalor.purple.android.kiosk.purchases.BillingService as PurchasesManager
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.runBlocking
import mu.KLogging
import okio.ByteString.Companion.encode

/**
 * Implements the interface imported as PurchasesManager, which is this package's own
 * BillingService, not the billing client injected as billingService.
 */
class CatalogPurchasesManager(
    private val application: Application,
    private val graphQLCatalogRepository: GraphQLCatalogRepository,
    private val billingService: BillingService,
    private val persistentDataService: PreferenceStore,
    private val entitlementManager: EntitlementManager,
    private val trackingService: AnalyticsTracker
) : PurchasesManager {

    /**
     * Turns PendingConsumeOptions into a preferences string, writing null fields out rather than
     * omitting them.
     */
    private val gson = GsonBuilder()
        .serializeNulls()
        .disableHtmlEscaping()
        .create()

    /**
     * Every forEach walks a snapshot, so a listener may add or remove listeners inside a callback.
     * Adding the same listener twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<PurchasesManager.Listener>()
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * With one extra buffer slot and DROP_OLDEST, tryEmit never fails or suspends. A slow
     * collector loses the older unread event, and with no collector the event is dropped, since
     * there is no replay.
     */
    private val purchaseEvents = MutableSharedFlow<PurchasesManager.PurchaseEvent>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override fun getPurchaseEvents(): MutableSharedFlow<PurchasesManager.PurchaseEvent> {
        return purchaseEvents
    }

    /**
     * getOrThrow turns an Err from the billing client into a thrown exception.
     */
    override suspend fun queryProducts(productIds: List<String>): Map<String, ProductDetails> =
        billingService.queryPurchases(productIds).getOrThrow()

    override fun endConnection() {
        disposables.dispose()
    }

    override suspend fun changeSubscription(
        rootActivity: Activity,
        productId: String,
        oldProductId: String?,
        prorationMode: ProrationMode?
    ): Result<PurchaseReceipt?, BillingException> {
        // A successful flow gets the same validation as purchase() but without consume options, so
        // nothing is consumed. On failure, listeners are told and the billing error is returned
        // unchanged.
        return when (val changeSubscriptionResult =
            billingService.launchSubscriptionFlow(rootActivity, productId, oldProductId, prorationMode)) {
            is Ok -> handlePurchaseSuccess(productId, changeSubscriptionResult.value)
            is Err -> {
                notifyPurchaseFailed(productId, changeSubscriptionResult.error)
                changeSubscriptionResult
            }
        }
    }

    override fun removeListener(listener: PurchasesManager.Listener) {
        listeners.remove(listener)
    }

    override suspend fun purchase(
        activity: Activity,
        productId: String,
        consumeOptions: ConsumeOptions?
    ): Result<PurchaseReceipt, BillingException> {
        // Stored before the flow starts, so update() can still match these options against
        // purchase history if this call never reaches handlePurchaseSuccess. They stay stored when
        // the flow fails.
        savePendingConsumeOptions(productId, consumeOptions)
        return when (val purchaseResult = billingService.launchPurchaseFlow(activity, productId)) {
            is Ok -> {
                // handlePurchaseSuccess returns Ok(null) only when given a null receipt;
                // requireNotNull then throws IllegalArgumentException instead of returning.
                when (val handlePurchaseResult = handlePurchaseSuccess(productId, purchaseResult.value, consumeOptions)) {
                    is Ok -> Ok(requireNotNull(handlePurchaseResult.value))
                    is Err -> handlePurchaseResult
                }
            }
            is Err -> {
                notifyPurchaseFailed(productId, purchaseResult.error)
                purchaseResult
            }
        }
    }

    override fun isPurchased(issue: ExtendedIssue): Boolean {
        if (issue !is DatabaseCatalogIssue) {
            throw UnsupportedOperationException("Not supported for Catalog-API")
        }
        return !issue.isDownloaded || issue.isLocked
    }

    override fun addListener(listener: PurchasesManager.Listener) {
        listeners.add(listener)
    }

    override fun hasEntitlement(issue: Issue) = true

    /**
     * Runs three independent steps, each in its own try block, so a failure is logged and the next
     * step still runs. runBlocking and the blocking Rx calls hold the calling thread until each
     * network or billing call finishes.
     */
    override fun update() {
        try {
            val packageName = application.packageName
            val receipts = runBlocking {
                billingService.queryPurchaseHistory()
            }.filterNot {
                // Skips receipts whose token hash already has a stored upload timestamp.
                isReceiptProcessed(it)
            }
            if (receipts.isNotEmpty()) {
                val inputs = receipts.map {
                    CatalogMappers.receiptInput(it, packageName)
                }
                val savedOptions = loadPendingConsumeOptions()
                // Only the first history receipt with the saved product id is paired with the
                // options. Example: receipts A and B are unprocessed and options were saved for
                // B's product. Both go up in one call with a filter built from B's token; if both
                // succeed, both are marked, only B is consumed and the options are cleared.
                val purchase = savedOptions?.let { options ->
                    receipts.firstOrNull { it.productId == options.productId }
                }
                // The stored key is the SHA-256 hex of the purchase token, and it is compared
                // below with the server's purchaseTokenHash, so both sides must hash the same
                // field the same way.
                val purchaseTokenHash = purchase?.purchaseToken?.encode()?.sha256()?.hex()
                // A filter is sent only when options were saved and a matching receipt was found.
                // Otherwise receipts go up without one and nothing is consumed.
                val purchaseFilter = if (savedOptions != null && purchase != null) {
                    CatalogMappers.purchaseFilterOf(
                        ConsumeOptions(savedOptions.issueIds),
                        purchase.purchaseToken
                    )
                } else null

                val response =
                    graphQLCatalogRepository.consumeGooglePlayReceipts(inputs, purchaseFilter).blockingGet()

                var notifyListeners = false
                response.receipts.forEach { mutationReceipt ->
                    if (mutationReceipt.success) {
                        // Consumption needs a successful result whose hash equals the paired
                        // receipt's, so other successful receipts in the response are only marked.
                        if (purchase != null && purchaseFilter != null && purchaseTokenHash == mutationReceipt.purchaseTokenHash) {
                            runBlocking {
                                billingService.consumePurchase(purchase)
                            }
                            clearPendingConsumeOptions()
                        }
                        markReceiptUploaded(mutationReceipt)
                        notifyListeners = true
                    }
                }
                // Listeners are called once per update, and only if at least one receipt
                // succeeded.
                if (notifyListeners) {
                    listeners.forEach { listener ->
                        listener.onPurchaseCanceled()
                    }
                }
            }
        } catch (error: Exception) {
            logger.error(error) { "Error uploading Google Play receipts: ${error.message}" }
        }

        // If appCatalogMetadata throws, none of the four flags changes. Otherwise each flag is set
        // true or false by whether the active purchases contain its option.
        try {
            val purchases = runBlocking {
                graphQLCatalogRepository.appCatalogMetadata()
            }.activePurchases
            trackingService.setFlag(
                "HAS_ACTIVE_SUBSCRIPTION_CODE",
                purchases.contains(CatalogPurchaseOption.SUBSCRIPTION_CODE)
            )
            trackingService.setFlag(
                "HAS_ACTIVE_SUBSCRIPTION",
                purchases.contains(CatalogPurchaseOption.APP_STORE_SUBSCRIPTION)
            )
            trackingService.setFlag(
                "HAS_PURCHASED_ISSUE",
                purchases.contains(CatalogPurchaseOption.APP_STORE_PURCHASE)
            )
            trackingService.setFlag(
                "HAS_ACTIVE_TRIAL",
                purchases.contains(CatalogPurchaseOption.TRIAL)
            )
        } catch (error: Exception) {
            logger.error(error) { "Error updating user attributes: ${error.message}" }
        }

        try {
            // ignoreElement drops the result value, and blockingAwait rethrows any error into the
            // catch below.
            entitlementManager.refreshLogin().ignoreElement().blockingAwait()
        } catch (error: Exception) {
            logger.error(error) { "Error verifying entitlement login: ${error.message}" }
        }
    }

    /**
     * Shared success path for purchase() and changeSubscription(). A null receipt skips the server
     * and is reported as purchased. A non-null one is uploaded alone, with a filter only when
     * consume options were given.
     */
    private suspend fun handlePurchaseSuccess(
        productId: String,
        purchaseReceipt: PurchaseReceipt?,
        consumeOptions: ConsumeOptions? = null
    ): Result<PurchaseReceipt?, BillingException> {
        if (purchaseReceipt == null) {
            getPurchaseEvents().tryEmit(PurchasesManager.PurchaseEvent)
            listeners.forEach { it.onPurchased(productId) }
            return Ok(purchaseReceipt)
        } else {
            val packageName = application.packageName
            val receipts = listOf(CatalogMappers.receiptInput(purchaseReceipt, packageName))
            val purchaseFilter = if (consumeOptions != null) {
                CatalogMappers.purchaseFilterOf(consumeOptions, purchaseReceipt.purchaseToken)
            } else null
            val response = graphQLCatalogRepository.consumeGooglePlayReceipts(receipts, purchaseFilter).await()
            // On validation errors the pending consume options stay stored and no receipt is
            // marked, so a later update() can retry it from purchase history.
            if (response.hasErrors) {
                listeners.forEach { it.onPurchaseFailed(productId, FailureReason.VALIDATION_FAILED) }
                return Err(BillingException("Validation failed", FailureReason.VALIDATION_FAILED))
            } else {
                // The token is stored before consuming and removed only when consumption reports
                // success. When consumeOptions is null it is stored and not removed here.
                savePendingConsumablePurchase(purchaseReceipt)
                if (consumeOptions != null) {
                    val consumptionSucceeded = billingService.consumePurchase(purchaseReceipt)
                    if (consumptionSucceeded) {
                        clearPendingConsumablePurchase()
                    }
                }
                // Cleared even when consumption failed, unlike the consumable token above.
                clearPendingConsumeOptions()
                // Marked by the server's hash, which must match the hash isReceiptProcessed builds
                // from the purchase token, or the receipt is uploaded again.
                response.receipts.forEach { markReceiptUploaded(it) }
                getPurchaseEvents().tryEmit(PurchasesManager.PurchaseEvent)
                listeners.forEach { it.onPurchased(productId) }
                return Ok(purchaseReceipt)
            }
        }
    }

    private fun clearPendingConsumablePurchase() {
        persistentDataService.remove(PENDING_CONSUMABLE_PURCHASE_KEY)
    }

    private fun clearPendingConsumeOptions() {
        persistentDataService.remove(PENDING_CONSUME_OPTIONS_KEY)
    }

    /**
     * Malformed stored JSON is deleted and treated as absent, so one bad value doesn't make every
     * later update() fail the same way.
     */
    private fun loadPendingConsumeOptions(): PendingConsumeOptions? {
        val json = persistentDataService.getString(PENDING_CONSUME_OPTIONS_KEY, null)
        return try {
            if (json != null) {
                gson.fromJson(json, PendingConsumeOptions::class.java)
            } else {
                null
            }
        } catch (error: Exception) {
            clearPendingConsumeOptions()
            null
        }
    }

    private fun notifyPurchaseFailed(
        productId: String,
        error: BillingException
    ) {
        listeners.forEach { listener ->
            listener.onPurchaseFailed(productId, error.failureReason)
        }
    }

    /**
     * A stored timestamp marks the receipt; the -1 default means no marker exists.
     */
    private fun isReceiptProcessed(receipt: PurchaseReceipt) =
        persistentDataService.getLong(
            PROCESSED_RECEIPT_KEY_PREFIX + receipt.purchaseToken.encode().sha256().hex(),
            -1L
        ) != -1L

    private fun markReceiptUploaded(receipt: GooglePlayReceiptMutation.Receipt) {
        logger.debug { "Save receipt as uploaded: $receipt" }
        persistentDataService.putLong(
            PROCESSED_RECEIPT_KEY_PREFIX + receipt.purchaseTokenHash,
            System.currentTimeMillis()
        )
    }

    private fun savePendingConsumablePurchase(purchaseReceipt: PurchaseReceipt) {
        persistentDataService.putString(
            PENDING_CONSUMABLE_PURCHASE_KEY,
            purchaseReceipt.purchaseToken
        )
    }

    private fun savePendingConsumeOptions(productId: String, consumeOptions: ConsumeOptions?) {
        // Null options leave any earlier stored options in place.
        if (consumeOptions != null) {
            persistentDataService.putString(
                PENDING_CONSUME_OPTIONS_KEY,
                gson.toJson(
                    PendingConsumeOptions(
                        productId,
                        consumeOptions.issueIds
                    )
                )
            )
        }
    }

    companion object : KLogging() {
        private const val PROCESSED_RECEIPT_KEY_PREFIX = "cpm_receipt_"
        private const val PENDING_CONSUME_OPTIONS_KEY = "PENDING_CONSUME_OPTIONS"
        private const val PENDING_CONSUMABLE_PURCHASE_KEY = "PENDING_CONSUMABLE_PURCHASE"
    }
}
