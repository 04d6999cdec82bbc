/*
 * Logs a fixed entitlement-change message at debug level for each login-state pair it receives.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.entitlement.EntitlementManager.LoginState
import io.reactivex.functions.Consumer

internal object EntitlementChangeLogger : Consumer<Pair<LoginState, LoginState>> {
    override fun accept(loginStates: Pair<LoginState, LoginState>) {
        // The pair itself is not logged, so every transition produces the same message.
        CatalogJavaScriptInterface.logger.debug(EntitlementChangeLog)
    }
}
