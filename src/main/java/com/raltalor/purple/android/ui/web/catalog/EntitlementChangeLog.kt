/*
 * Supplies a fixed debug message for an entitlement change, built when invoked.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object EntitlementChangeLog : () -> Any {
    override fun invoke(): Any = "Entitlement changed -> catalog invalidated"
}
