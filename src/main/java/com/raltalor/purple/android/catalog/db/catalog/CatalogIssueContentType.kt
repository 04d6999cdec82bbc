/*
 * Holds only two constants; ASSET is declared first, so its ordinal is zero.
 */
package com.raltalor.purple.android.catalog.db.catalog

/**
 * Kind of a stored piece of issue content: a single asset or a bundle of pages.
 */
enum class CatalogIssueContentType {
    ASSET, CONTENT_BUNDLE
}
