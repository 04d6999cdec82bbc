package com.raltalor.purple.android.entitlement

/**
 * A login result without a session: Empty for no content, Error with a message.
 */
sealed class LoginOutcomeBase : EntitlementMarker {
    object Empty : LoginOutcomeBase()
    data class Error(val message: String, val cause: Throwable? = null) : LoginOutcomeBase()
}
