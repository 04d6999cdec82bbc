/*
 * Supplies the error message used when no valid product id is given.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object NoValidProductId : () -> String {
    override fun invoke() = "No valid productId provided"
}
