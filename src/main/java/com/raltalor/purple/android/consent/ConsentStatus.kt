/*
 * Three values: callers must handle UNKNOWN separately from NOT_GRANTED.
 */
package com.raltalor.purple.android.consent

/**
 * Whether a vendor has consent: granted, refused, or not known (never asked or not in the stored
 * consent).
 */
enum class ConsentStatus {
    GRANTED, NOT_GRANTED, UNKNOWN
}
