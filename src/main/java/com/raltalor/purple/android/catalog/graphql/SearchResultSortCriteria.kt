/*
 * Holds only two constants; RELEVANCE is declared first, so its ordinal is zero.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * Order of search results, as the bridge's JSON names it.
 */
enum class SearchResultSortCriteria {
    RELEVANCE, PUB_DATE_DESC
}
