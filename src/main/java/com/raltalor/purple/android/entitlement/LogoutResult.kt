/*
 * A sealed result whose only case is the singleton Failure.
 */
package com.raltalor.purple.android.entitlement

/**
 * Outcome of a logout that ended in an error before the server answered.
 */
sealed class LogoutResult : EntitlementMarker {
    object Failure : LogoutResult()
}
