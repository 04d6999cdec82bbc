/*
 * A read-only price of an offer; the introductory price of ProductDetails uses this shape.
 */
package com.raltalor.purple.android.kiosk.purple.billing

/**
 * The price is given both as a raw amount and as a formatted string ready for display, with the
 * period it is charged for over a number of cycles.
 */
interface ProductPrice {
    val formattedPrice: String

    val price: Double

    val pricePeriod: String

    val priceCycles: Int
}
