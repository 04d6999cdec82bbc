package com.raltalor.purple.android.kiosk.purple.billing.google

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseReceipt
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseType
import org.json.JSONObject

/**
 * Receipt of a purchase from Google.
 *
 * @property productId Identifier of the product/entitlement to which this receipt refers
 * @property purchaseType The underlying type of purchase
 * @property purchaseToken Token identifying the purchase with Google.
 * @property receiptData The raw data contained in this receipt.
 * @property signature Signature of the receipt data.
 */
class GooglePurchaseReceipt(
    @Expose
    @SerializedName("productId")
    override val productId: String,

    @Expose
    @SerializedName("purchaseType")
    override val purchaseType: PurchaseType,

    @Expose
    @SerializedName("purchaseToken")
    override val purchaseToken: String,

    @Expose
    @SerializedName("receiptData")
    val receiptData: String,

    @Expose
    @SerializedName("signature")
    override val signature: String
) : PurchaseReceipt {

    /**
     * The receipt JSON is parsed only on first access and then cached, so receipts that never read
     * orderId skip parsing.
     */
    private val purchaseDataLazy: Lazy<JSONObject> = lazy { JSONObject(receiptData) }

    private val purchaseDataJson: JSONObject
        get() = purchaseDataLazy.value

    override val orderId: String
        get() = purchaseDataJson.getString("orderId")

    override fun toString(): String {
        // Only the product ID and type are printed; the token, raw data and signature stay out of
        // logs.
        return "GooglePurchaseReceipt(productId='$productId', purchaseType=$purchaseType)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GooglePurchaseReceipt) return false

        // Equality covers all five constructor fields, including the private signature, and never
        // the parsed JSON cache.
        return productId == other.productId &&
            purchaseType == other.purchaseType &&
            purchaseToken == other.purchaseToken &&
            receiptData == other.receiptData &&
            signature == other.signature
    }

    override fun hashCode(): Int {
        // Combines the same fields as equals in the same order, so equal receipts share a hash
        // code.
        var result = productId.hashCode()
        result = 31 * result + purchaseType.hashCode()
        result = 31 * result + purchaseToken.hashCode()
        result = 31 * result + receiptData.hashCode()
        result = 31 * result + signature.hashCode()
        return result
    }
}
