/*
 * String comparison operators sent as GraphQL enum values.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.EnumValue

/**
 * Defines the type of comparison for string types.
 */
enum class StringOperation(override val rawValue: String) : EnumValue {
  EQUAL("EQUAL"),
  CONTAINS("CONTAINS"),
  STARTS_WITH("STARTS_WITH"),
  EXISTS("EXISTS"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Uses a linear match on rawValue, so lower-case "contains" is not found and yields UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): StringOperation = values().find { it.rawValue == rawValue }
        ?: UNKNOWN__
  }
}
