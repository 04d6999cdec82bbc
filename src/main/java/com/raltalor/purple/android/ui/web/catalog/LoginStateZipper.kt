/*
 * Advances a running pair of login states by one reported change.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.entitlement.EntitlementManager.LoginState
import com.raltalor.purple.android.entitlement.LoginStateChange
import io.reactivex.functions.BiFunction

// Pairs the previous login state with the newly reported one.
internal object LoginStateZipper : BiFunction<Pair<LoginState, LoginState>, LoginStateChange, Pair<LoginState, LoginState>> {
    /**
     * Drops the oldest state and shifts the newer one into first place; for example (LOGGED_OUT,
     * LOGGING_IN) plus a LOGGED_IN change gives (LOGGING_IN, LOGGED_IN).
     */
    override fun apply(
        old: Pair<LoginState, LoginState>,
        new: LoginStateChange
    ): Pair<LoginState, LoginState> = old.second to new.loginState
}
