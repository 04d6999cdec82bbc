/*
 * Discards a login-state pair and maps it to Unit, so downstream sees only that a change happened.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.entitlement.EntitlementManager.LoginState
import io.reactivex.functions.Function

internal object LoginStateMapper : Function<Pair<LoginState, LoginState>, Unit> {
    override fun apply(it: Pair<LoginState, LoginState>) = Unit
}
