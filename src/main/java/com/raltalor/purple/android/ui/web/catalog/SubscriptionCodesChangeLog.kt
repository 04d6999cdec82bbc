/*
 * Supplies a fixed debug message for a subscription codes change.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object SubscriptionCodesChangeLog : () -> Any {
    override fun invoke(): Any = "Subscription codes changes -> catalog invalidated"
}
