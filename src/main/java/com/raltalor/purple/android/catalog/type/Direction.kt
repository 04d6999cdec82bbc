package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.EnumValue

/**
 * compare result direction.
 */
enum class Direction(override val rawValue: String) : EnumValue {
  /**
   * ascending order (A to Z or 1 to 9)
   */
  ASC("ASC"),
  /**
   * descending order (Z to A or 9 to 1)
   */
  DESC("DESC"),
  /**
   * Fallback when the server sends a direction this client does not define.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Exact, case-sensitive match. For example, "asc" yields UNKNOWN__, not ASC.
     */
    fun safeValueOf(rawValue: String): Direction = values().find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
