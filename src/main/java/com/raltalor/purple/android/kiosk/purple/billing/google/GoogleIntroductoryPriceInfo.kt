/*
 * Describes an introductory offer as a ProductPrice: its display text, numeric amount, period and
 * number of cycles.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

import com.raltalor.purple.android.kiosk.purple.billing.ProductPrice

data class GoogleIntroductoryPriceInfo(
    override val formattedPrice: String,
    override val price: Double,
    override val pricePeriod: String,
    override val priceCycles: Int
) : ProductPrice
