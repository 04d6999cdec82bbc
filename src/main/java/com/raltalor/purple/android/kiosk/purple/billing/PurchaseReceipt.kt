/*
 * Read-only record of one purchase: its product, its PurchaseType and its order id, besides the
 * token and signature.
 */
package com.raltalor.purple.android.kiosk.purple.billing

/**
 * Keeps the token and signature for each purchase so that it can be verified and consumed later.
 */
interface PurchaseReceipt {
    val productId: String

    val purchaseType: PurchaseType

    val purchaseToken: String

    val signature: String

    val orderId: String
}
