/*
 * Holds a product's price details as a ProductDetails: id, amount, currency and display text. The
 * introductory price and trial period are null when absent.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

import com.raltalor.purple.android.kiosk.purple.billing.ProductDetails
import com.raltalor.purple.android.kiosk.purple.billing.ProductPrice

data class GooglePriceInfo(
    override val productId: String,
    override val price: Double,
    override val currencyCode: String,
    override val formattedPrice: String,
    override val introductoryPrice: ProductPrice?,
    override val trialPeriod: String?
) : ProductDetails
