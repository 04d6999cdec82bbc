/*
 * Maps every subscription-code change event to Unit without reading it, which turns an event
 * stream into a stream of plain signals.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesChangedEvent
import io.reactivex.functions.Function

object IssueToUnitMapper : Function<SubscriptionCodesChangedEvent, Unit> {
    private fun acceptIssue(it: SubscriptionCodesChangedEvent) {
        // no op
    }

    override fun apply(it: SubscriptionCodesChangedEvent) = acceptIssue(it)
}
