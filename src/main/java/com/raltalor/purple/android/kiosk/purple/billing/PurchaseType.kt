/*
 * Read through PurchaseReceipt.purchaseType to tell one-off purchases from subscriptions.
 */
package com.raltalor.purple.android.kiosk.purple.billing

/**
 * The kind of store purchase a receipt stands for.
 */
enum class PurchaseType {
    SINGLE_PURCHASE,
    SUBSCRIPTION
}
