/*
 * Pairs a login state with the reason it changed.
 */
package com.raltalor.purple.android.entitlement

data class LoginStateChange(
    val loginState: EntitlementManager.LoginState,
    val reason: EntitlementManager.LoginStateChangeReason
)
