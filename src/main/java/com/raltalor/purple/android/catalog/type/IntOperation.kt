package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.EnumValue

/**
 * Defines the type of comparison for integer (Int) types.
 */
enum class IntOperation(override val rawValue: String) : EnumValue {
  GREATER_THAN("GREATER_THAN"),
  LESS_THAN("LESS_THAN"),
  EQUAL("EQUAL"),
  /**
   * Fallback for operations this client does not know.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Lookup runs a linear scan over values(). Unmatched input gives UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): IntOperation = values().find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
