/*
 * Logs a fixed purchases-change message at debug level for each Unit signal.
 */
package com.raltalor.purple.android.ui.web.catalog

import io.reactivex.functions.Consumer

internal object PurchasesChangeLogger : Consumer<Unit> {
    override fun accept(t: Unit) {
        CatalogJavaScriptInterface.logger.debug(PurchasesChangeLog)
    }
}
