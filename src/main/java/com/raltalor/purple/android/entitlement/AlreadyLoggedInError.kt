package com.raltalor.purple.android.entitlement

/**
 * Thrown if a login is attempted but a user was already logged in.
 */
class AlreadyLoggedInError(message: String? = null, cause: Throwable? = null) :
    EntitlementLoginError(message, cause)
