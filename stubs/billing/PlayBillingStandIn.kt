// Stand-in for Google Play's billing service, which this machine does not have. The app loads it
// by the class name in the `billing_service` setting. It lists its own products and prices, and
// answers every purchase unpaid (cancelled) unless a test's own call to approveNextPurchase paid
// for it; the receipt it then hands out still has to be accepted by the server.
package billing

import android.app.Activity
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.raltalor.purple.android.kiosk.purple.billing.BillingException
import com.raltalor.purple.android.kiosk.purple.billing.BillingService
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceContext
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason
import com.raltalor.purple.android.kiosk.purple.billing.ProductDetails
import com.raltalor.purple.android.kiosk.purple.billing.ProrationMode
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseReceipt
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseType
import com.raltalor.purple.android.kiosk.purple.billing.google.GooglePriceInfo
import com.raltalor.purple.android.kiosk.purple.billing.google.GooglePurchaseReceipt
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

class PlayBillingStandIn(@Suppress("UNUSED_PARAMETER") context: BillingServiceContext) : BillingService {

    /**
     * Receipts live only in this instance's memory, so each new instance starts with an empty
     * history; Google Play keeps a user's purchases across app starts.
     */
    private val purchases = CopyOnWriteArrayList<PurchaseReceipt>()

    override suspend fun queryPurchases(productIds: List<String>): Result<Map<String, ProductDetails>, BillingException> =
        Ok(productIds.mapNotNull { id -> PRODUCTS[id]?.let { id to it } }.toMap())

    override suspend fun queryPurchaseHistory(): List<PurchaseReceipt> = purchases.toList()

    override suspend fun consumePurchase(purchaseReceipt: PurchaseReceipt): Boolean =
        purchases.removeIf { it.purchaseToken == purchaseReceipt.purchaseToken }

    /**
     * oldProductId and prorationMode are ignored: a plan change just buys the new product and
     * leaves the old receipt in the history, while Google Play would replace the old subscription
     * under that proration mode.
     */
    override suspend fun launchSubscriptionFlow(
        activity: Activity,
        productId: String,
        oldProductId: String?,
        prorationMode: ProrationMode?
    ): Result<PurchaseReceipt?, BillingException> = buy(productId, PurchaseType.SUBSCRIPTION)

    override suspend fun launchPurchaseFlow(activity: Activity, productId: String): Result<PurchaseReceipt, BillingException> =
        buy(productId, PurchaseType.SINGLE_PURCHASE)

    private fun buy(productId: String, type: PurchaseType): Result<PurchaseReceipt, BillingException> {
        if (productId !in PRODUCTS) {
            return Err(BillingException("Unknown product $productId", FailureReason.UNKNOWN_PRODUCT))
        }
        val token = approvals.remove(productId)
            ?: return Err(BillingException("Purchase of $productId not paid", FailureReason.CANCELLED))
        val data = JSONObject()
            .put("orderId", "GPA.STANDIN-" + orders.incrementAndGet())
            .put("productId", productId)
            .put("purchaseToken", token)
            .put("purchaseState", 0)
            .toString()
        val receipt = GooglePurchaseReceipt(productId, type, token, data, "stand-in:$token")
        purchases.add(receipt)
        return Ok(receipt)
    }

    companion object {
        private val approvals = ConcurrentHashMap<String, String>()
        private val orders = AtomicInteger()

        /** The products this store sells, with their prices. */
        val PRODUCTS: Map<String, ProductDetails> = listOf(
            GooglePriceInfo("com.example.daily.1", 1.99, "EUR", "1,99 €", null, null),
            GooglePriceInfo("com.example.daily.2", 1.99, "EUR", "1,99 €", null, null),
            GooglePriceInfo("com.example.outdoor.1", 4.49, "EUR", "4,49 €", null, null),
            GooglePriceInfo("com.example.outdoor.2", 4.49, "EUR", "4,49 €", null, null),
            GooglePriceInfo("com.example.daily.backissues", 9.99, "EUR", "9,99 €", null, null),
            GooglePriceInfo("com.example.outdoor.year", 39.99, "EUR", "39,99 €", null, "P7D"),
            GooglePriceInfo("com.example.all.month", 6.99, "EUR", "6,99 €", null, null)
        ).associateBy { it.productId }

        /**
         * Pays for the next purchase of [productId] (a test's own call); returns the purchase token
         * that purchase's receipt will carry.
         */
        @JvmStatic
        fun approveNextPurchase(productId: String): String =
            UUID.randomUUID().toString().also { approvals[productId] = it }
    }
}
