/*
 * Mirrors the GraphQL TocStyle enum, and each rawValue equals its constant's name.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.EnumValue

enum class TocStyle(override val rawValue: String) : EnumValue {
  SMALL("SMALL"),
  LARGE("LARGE"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Unrecognised strings, e.g. "MEDIUM", map to UNKNOWN__ rather than throwing.
     */
    fun safeValueOf(rawValue: String): TocStyle = values().find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
