/*
 * Decides which (previous, next) login-state pairs count as a finished state change worth acting
 * on.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.entitlement.EntitlementManager.LoginState
import com.raltalor.purple.android.entitlement.EntitlementManager.LoginState.LOGGED_IN
import com.raltalor.purple.android.entitlement.EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS
import com.raltalor.purple.android.entitlement.EntitlementManager.LoginState.LOGGED_OUT
import com.raltalor.purple.android.entitlement.EntitlementManager.LoginState.LOGGING_IN
import com.raltalor.purple.android.entitlement.EntitlementManager.LoginState.LOGGING_OUT
import io.reactivex.functions.Predicate

// Passes only transitions that complete a login or logout, or invalidate the credentials.
internal object LoginStateChangeFilter : Predicate<Pair<LoginState, LoginState>> {
    override fun test(states: Pair<LoginState, LoginState>): Boolean {
        // The first element is the earlier state and the second the newer one, the order
        // LoginStateZipper produces.
        val (previousState, nextState) = states
        // Both ends of a clause must match: LOGGING_IN to LOGGED_IN passes, but LOGGED_OUT to
        // LOGGED_IN and LOGGED_IN to LOGGED_OUT fail, and a pair whose next state is LOGGING_IN or
        // LOGGING_OUT never passes.
        return previousState == LOGGING_OUT && nextState == LOGGED_OUT ||
                previousState == LOGGING_IN && nextState == LOGGED_IN ||
                previousState == LOGGED_IN && nextState == LOGGED_IN_INVALID_CREDENTIALS
    }
}
