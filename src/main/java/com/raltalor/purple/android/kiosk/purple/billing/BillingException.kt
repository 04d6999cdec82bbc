package com.raltalor.purple.android.kiosk.purple.billing

/**
 * Exception to indicate a billing failure.
 */
class BillingException(debugMessage: String? = null, val failureReason: FailureReason) :
        Exception(debugMessage)
