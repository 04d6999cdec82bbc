/*
 * Holds only three constants; NOT_INSTALLED is declared first, so its ordinal is zero.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * Install state of an issue's content, as the bridge reports it.
 */
enum class CatalogIssueInstallState {
    NOT_INSTALLED, INCOMPLETE, COMPLETE
}
