package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.EnumValue

/**
 * Defines how to query elements within a list.
 */
enum class ListOperation(override val rawValue: String) : EnumValue {
  /**
   * Check whether all given values are included in the list.
   */
  CONTAINS("CONTAINS"),
  /**
   * Check whether all given values are included in the list exactly and nothing else.
   */
  CONTAINS_ONLY("CONTAINS_ONLY"),
  /**
   * Fallback for list operations this client does not know.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Exact raw-value match. For example, "contains" gives UNKNOWN__, so a filter built from it
     * carries no valid operation.
     */
    fun safeValueOf(rawValue: String): ListOperation = values().find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
