package com.raltalor.purple.android.entitlement

/**
 * Superclass for all errors that are thrown internally by an
 * EntitlementManager in the process of logging in.
 */
abstract class EntitlementLoginError(message: String? = null, cause: Throwable? = null) :
    Exception(message, cause)
