/*
 * Read-only view of a store product: its id, its price as a number and as text, and an optional
 * introductory offer and trial.
 */
package com.raltalor.purple.android.kiosk.purple.billing

interface ProductDetails {
    val productId: String

    val price: Double

    val currencyCode: String

    val formattedPrice: String

    /**
     * Null stands for no introductory price.
     */
    val introductoryPrice: ProductPrice?

    val trialPeriod: String?
}
