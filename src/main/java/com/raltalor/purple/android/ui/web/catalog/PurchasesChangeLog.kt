/*
 * Supplies a fixed debug message for a purchases change.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object PurchasesChangeLog : () -> Any {
    override fun invoke(): Any = "Purchases changed -> catalog invalidated"
}
