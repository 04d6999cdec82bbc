package com.raltalor.purple.android.entitlement

/**
 * A login result without a session: Empty for no content, Failure with a message.
 */
sealed class LoginOutcomeBase : EntitlementMarker {
    object Empty : LoginOutcomeBase()
    data class Failure(val message: String, val cause: Throwable? = null) : LoginOutcomeBase()
}
