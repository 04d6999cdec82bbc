/*
 * Holds only two constants; KIOSK is declared first, so its ordinal is zero.
 */
package com.raltalor.purple.android.catalog.db.catalog

/**
 * Type of a stored publication.
 */
enum class PublicationType {
    KIOSK, CHANNEL
}
