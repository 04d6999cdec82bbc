/*
 * Logs each received throwable at error level, wrapped in an ErrorLog.
 */
package com.raltalor.purple.android.ui.web.catalog

import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) = CatalogJavaScriptInterface.logger.error(ErrorLog(error))
}
