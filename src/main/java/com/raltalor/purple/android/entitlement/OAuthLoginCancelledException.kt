package com.raltalor.purple.android.entitlement

/**
 * Thrown if the user leaves or cancels an OAuth login before it finished.
 */
class OAuthLoginCancelledException(message: String? = null, cause: Throwable? = null) :
    EntitlementLoginError(message, cause)
