/*
 * Extends DisplayData with an optional product id and folds that id into equality and hashing on
 * top of the base-class result.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog

abstract class ProductDisplayData(
    displayDescription: String,
    displayName: String,
    thumbnailUrl: String,
    val productId: String? = null
) : DisplayData(displayDescription, displayName, thumbnailUrl) {
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        if (!super.equals(obj)) {
            return false
        }
        val that = obj as ProductDisplayData
        // Null-safe match: a null productId equals only another null, so "a" never equals null.
        return if (productId != null) productId == that.productId else that.productId == null
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (productId?.hashCode() ?: 0)
        return result
    }
}
