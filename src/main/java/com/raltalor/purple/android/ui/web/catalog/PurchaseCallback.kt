/*
 * Billing listener that emits a Unit signal on its emitter when a purchase completes or is
 * canceled; the product id is not forwarded.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.kiosk.purchases.BillingService
import io.reactivex.ObservableEmitter

class PurchaseCallback(private val emitter: ObservableEmitter<in Unit>) : BillingService.Listener {
    override fun onPurchased(productId: String) {
        emitter.onNext(Unit)
    }

    override fun onPurchaseCanceled() {
        emitter.onNext(Unit)
    }
}
