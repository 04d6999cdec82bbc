/*
 * Handles each subscription-code change event by writing one fixed debug message through the
 * catalog interface's logger, without reading the event.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesChangedEvent
import io.reactivex.functions.Consumer

object CatalogUpdateConsumer : Consumer<SubscriptionCodesChangedEvent> {
    override fun accept(it: SubscriptionCodesChangedEvent) {
        CatalogJavaScriptInterface.logger.debug(SubscriptionCodesChangeLog)
    }
}
