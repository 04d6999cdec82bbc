/*
 * Wraps a billing client wrapper to price products, run purchase and subscription flows, consume
 * purchases and restore purchase history. Each receipt from a successful purchase, subscription or
 * history query is also written as Gson JSON to a private preference file, keyed by product id.
 * Those stored receipts are the fallback when the history query fails, and they supply the old
 * purchase token when a subscription replaces another product. Building the service first moves
 * receipts out of the legacy default preferences; the billing client and Gson are only created on
 * first use.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.getOr
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.raltalor.purple.android.kiosk.purple.billing.BillingException
import com.raltalor.purple.android.kiosk.purple.billing.BillingService
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceContext
import com.raltalor.purple.android.kiosk.purple.billing.ProductDetails
import com.raltalor.purple.android.kiosk.purple.billing.ProrationMode
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseReceipt
import com.raltalor.purple.android.preferences.PreferenceStore
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import mu.KLogging
import org.json.JSONArray
import org.json.JSONObject

/**
 * [BillingService] implementation using Google's Play Billing library.
 */
internal class GoogleBillingService(
    billingServiceContext: BillingServiceContext
) : BillingService {

    private val applicationContext: Context =
        billingServiceContext.applicationContext

    /**
     * A dedicated private preference file, so receipt keys cannot collide with the app's default
     * preferences, which are where the legacy receipts came from.
     */
    private val preferences: SharedPreferences =
        applicationContext.getSharedPreferences(
            "purple_billing_google",
            Context.MODE_PRIVATE
        )

    /**
     * Every receipt read and write goes through this store, under keys of the form "receipt_" plus
     * the product id.
     */
    private val receiptStore: PreferenceStore =
        SharedPreferenceStore(
            applicationContext.resources,
            preferences
        )

    /**
     * Held as a Lazy so the wrapper is only built when a billing method first needs it; migration
     * never touches it.
     */
    private val billingClientLazy = lazy {
        BillingClientWrapper(applicationContext)
    }

    private val billingClient: BillingClientWrapper by billingClientLazy

    private val gsonLazy = lazy {
        // Only fields marked with Expose are written or read, and null fields are written
        // explicitly, so stored JSON holds exactly the receipt's exposed fields.
        GsonBuilder()
            .serializeNulls()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
    }

    private val gson: Gson by gsonLazy

    init {
        // Runs on every construction but does nothing once the legacy key has been removed.
        migratePersistedDataIfNeeded()
    }

    /**
     * Moves receipts stored in the legacy default preferences into the receipt store
     * and removes the legacy entries afterwards.
     */
    private fun migratePersistedDataIfNeeded() {
        logger.debug {
            "migratePersistedDataIfNeeded"
        }
        val oldPreferences =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val oldStoredReceipts: String? =
            oldPreferences.getString("GOOGLE_BILLING_PURCHASE_RECEIPTS", null)
        if (oldStoredReceipts != null) {
            logger.info {
                "Legacy receipts found, migrating: $oldStoredReceipts"
            }
            // Product ids of the receipts handled here, so the finally block can also delete any
            // legacy entries stored under those ids.
            val migratedReceiptKeys: MutableList<String> =
                mutableListOf()
            try {
                val receipts =
                    JSONArray(oldStoredReceipts)
                val numberOfReceipts: Int =
                    receipts.length()
                for (index: Int in 0 until numberOfReceipts) {
                    val receiptJson: JSONObject? =
                        receipts.optJSONObject(index)
                    // A non-object element is skipped rather than stopping the loop, so one bad
                    // element does not block the rest.
                    if (receiptJson == null) {
                        logger.warn {
                            "Could not read JSON object at index $index"
                        }
                        continue
                    }
                    // Each receipt has its own try, so a receipt that fails to convert or store is
                    // logged and the loop moves on.
                    try {
                        val receipt =
                            JsonPurchaseKt.toGooglePurchaseReceipt(receiptJson)
                        // The id is recorded before the receipt is stored, so a receipt whose
                        // storage throws still has its legacy entry removed.
                        migratedReceiptKeys.add(receipt.productId)
                        persistPurchaseReceipt(receipt)
                    } catch (exception: Exception) {
                        logger.error(exception) {
                            "Error migrating receipt: $receiptJson: ${exception.message}"
                        }
                    }
                }
            } catch (exception: Exception) {
                // Reached when the legacy string is not a JSON array, in which case nothing is
                // migrated.
                logger.error(exception) {
                    "Invalid data found, could not migrate: ${exception.message}"
                }
            } finally {
                // Runs whether or not parsing worked, so the legacy data is deleted in every case
                // and migration is never retried. Data that could not be parsed is lost.
                oldPreferences.edit {
                    remove("GOOGLE_BILLING_PURCHASE_RECEIPTS")
                    for (migratedReceiptKey: String in migratedReceiptKeys) {
                        remove(migratedReceiptKey)
                    }
                }
            }
        }
    }

    private fun persistPurchaseReceipt(purchaseReceipt: GooglePurchaseReceipt) {
        logger.debug {
            "persistPurchaseReceipt: $purchaseReceipt"
        }
        // One entry per product: a receipt for "pro_monthly" goes to "receipt_pro_monthly" and
        // overwrites any earlier receipt for that product.
        val persistenceKey = "receipt_${purchaseReceipt.productId}"
        receiptStore.putString(
            persistenceKey,
            gson.toJson(purchaseReceipt)
        )
    }

    private fun persistPurchaseReceipts(purchaseReceipts: List<GooglePurchaseReceipt>) {
        logger.debug {
            "persistPurchaseReceipts: $purchaseReceipts"
        }
        // Stored in list order, so when a product id appears twice, the later receipt is the one
        // that stays.
        for (purchaseReceipt: GooglePurchaseReceipt in purchaseReceipts) {
            persistPurchaseReceipt(purchaseReceipt)
        }
    }

    private fun loadPurchaseReceipts(): List<PurchaseReceipt> {
        logger.debug {
            "restorePurchaseReceipts"
        }
        // Keys without the prefix are ignored, so other values in the same store are never read as
        // receipts.
        return receiptStore.keys
            .filter { key: String ->
                key.startsWith("receipt_")
            }
            .mapNotNull { key ->
                try {
                    // A missing value becomes empty input. mapNotNull drops entries that parse to
                    // null or throw, so one corrupt entry does not hide the others.
                    gson.fromJson(
                        receiptStore.getString(key, null).orEmpty(),
                        GooglePurchaseReceipt::class.java
                    )
                } catch (exception: Exception) {
                    logger.error(exception) {
                        "Could not parse '$key': ${exception.message}"
                    }
                    null
                }
            }
    }

    /**
     * Queries the prices of in-app products (INAPP) and subscriptions (SUBS).
     *
     * @return Result containing a [Map] of [ProductDetails] or [BillingException] on failure.
     */
    override suspend fun queryPurchases(
        productIds: List<String>
    ): Result<Map<String, ProductDetails>, BillingException> {
        logger.debug {
            "getPrices[productIds=$productIds]"
        }
        // INAPP is queried first; if it fails, its error is returned and SUBS is not queried. On
        // success the maps are joined with +, so a SUBS entry wins when both types return the same
        // id.
        return when (val inAppProducts = billingClient.getPrices(productIds, BillingClient.SkuType.INAPP)) {
            is Ok -> {
                when (val subProducts = billingClient.getPrices(productIds, BillingClient.SkuType.SUBS)) {
                    is Ok -> Ok(
                        inAppProducts.value + subProducts.value
                    )
                    is Err -> subProducts
                }
            }
            is Err -> inAppProducts
        }
    }

    /**
     * Queries own purchases and persists them on success.
     *
     * @return the queried purchases, or the locally persisted receipts on failure.
     */
    override suspend fun queryPurchaseHistory(): List<PurchaseReceipt> {
        logger.debug {
            "restorePurchases"
        }

        // Current purchases come first, then the purchase history; a failure in either step makes
        // the whole result that error.
        val result = when (val result = billingClient.restorePurchases()) {
            is Ok -> {
                val purchases: List<GooglePurchaseReceipt> =
                    result.value
                when (val result = billingClient.queryPurchaseHistory()) {
                    is Ok -> {
                        // Because history follows current purchases in this list, a history
                        // receipt overwrites a current one for the same product when stored.
                        Ok(purchases + result.value)
                    }
                    is Err -> result
                }
            }
            is Err -> result
        }

        // Receipts are only stored after both queries succeed; on failure the stored data is left
        // as it is.
        when (result) {
            is Ok -> {
                persistPurchaseReceipts(result.value)
            }
            is Err -> Unit
        }

        // The argument is evaluated before getOr runs, so stored receipts are loaded even on
        // success; on success the fresh query result is returned.
        return result.getOr(loadPurchaseReceipts())
    }

    /**
     * Consumes a purchase.
     */
    override suspend fun consumePurchase(purchaseReceipt: PurchaseReceipt) = billingClient.consume(purchaseReceipt)

    override suspend fun launchSubscriptionFlow(
        activity: Activity,
        productId: String,
        oldProductId: String?,
        prorationMode: ProrationMode?
    ): Result<PurchaseReceipt?, BillingException> {
        logger.debug {
            "subscribe[activity=$activity, productId=$productId]"
        }

        // Purchase token of the stored receipt of the product being replaced, if any
        val oldPurchaseToken: String? =
            oldProductId
                ?.takeIf { oldProductId.isNotBlank() }
                ?.let {
                    // A blank or null oldProductId skips the store lookup; if no stored receipt
                    // matches, the token stays null.
                    loadPurchaseReceipts()
                        .find { purchaseReceipt -> purchaseReceipt.productId == oldProductId }
                        ?.purchaseToken
                }

        // The old id and the token found in the store (or null) go together to the wrapper, along
        // with the proration mode.
        val result = billingClient.subscribe(activity, productId, oldProductId, oldPurchaseToken, prorationMode)

        when (result) {
            is Ok -> {
                // The Ok value may be null, for example when the flow yields no receipt; only a
                // non-null receipt is stored.
                result.value.let { purchaseReceipt: PurchaseReceipt? ->
                    val googlePurchaseReceipt: GooglePurchaseReceipt? =
                        purchaseReceipt as GooglePurchaseReceipt?
                    if (googlePurchaseReceipt != null) {
                        persistPurchaseReceipt(googlePurchaseReceipt)
                    }
                }
            }
            is Err -> Unit
        }
        return result
    }

    /**
     * Launches the purchase flow for the given product and persists the receipt on success.
     */
    override suspend fun launchPurchaseFlow(
        activity: Activity,
        productId: String
    ): Result<PurchaseReceipt, BillingException> {
        logger.debug {
            "purchase[activity=$activity, productId=$productId]"
        }
        // Only a successful purchase is stored; an error is passed back unchanged.
        return when (val result = billingClient.purchase(activity, productId)) {
            is Ok -> {
                persistPurchaseReceipt(result.value)
                result
            }
            is Err -> {
                result
            }
        }
    }

    /**
     * The companion object supplies the logger used by every method here.
     */
    companion object : KLogging()
}
