/*
 * Logs each received account event at debug level through the catalog interface's logger, wrapped
 * in an AccountEventLog.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.account.AccountEvent
import io.reactivex.functions.Consumer

internal object AccountEventLogger : Consumer<AccountEvent> {
    override fun accept(event: AccountEvent) {
        CatalogJavaScriptInterface.logger.debug(AccountEventLog(event))
    }
}
