/*
 * Sort orders for search results, sent as GraphQL enum values.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.EnumValue

enum class SearchResultSortCriteria(override val rawValue: String) : EnumValue {
  RELEVANCE("RELEVANCE"),
  PUB_DATE_DESC("PUB_DATE_DESC"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Any string other than "RELEVANCE" or "PUB_DATE_DESC" maps to UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): SearchResultSortCriteria = values().find { it.rawValue ==
        rawValue } ?: UNKNOWN__
  }
}
