package com.raltalor.purple.android.entitlement

/**
 * Exception to signal that an entitlement request failed.
 * @param code the encountered error code
 * @param message an error message
 * @param cause an error cause
 */
class EntitlementLoginFailedException(val code: EntitlementErrorCode, message: String? = null, cause: Throwable? = null) :
    EntitlementLoginError(message, cause)
