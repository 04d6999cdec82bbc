/*
 * Holds only two constants; SMALL is declared first, so its ordinal is zero.
 */
package com.raltalor.purple.android.catalog.db.catalog

/**
 * Table of contents style of a stored publication.
 */
enum class CatalogPublicationTocStyle {
    SMALL, LARGE
}
