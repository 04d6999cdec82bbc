/*
 * Names the causes a billing operation can report on failure, so callers branch on one value for
 * each case.
 */
package com.raltalor.purple.android.kiosk.purple.billing

/**
 * Why a billing call failed, as the store reports it (or VALIDATION_FAILED when the server
 * rejected the receipt).
 */
enum class FailureReason {
    BILLING_UNAVAILABLE,
    UNSUPPORTED,
    CANCELLED,
    UNKNOWN_PRODUCT,
    DEVELOPER_ERROR,
    UNKNOWN,
    ITEM_ALREADY_OWNED,
    ITEM_NOT_OWNED,
    VALIDATION_FAILED
}
