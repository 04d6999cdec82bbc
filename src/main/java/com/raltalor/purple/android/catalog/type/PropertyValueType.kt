/*
 * Two value kinds, STRING and INT, plus UNKNOWN__ for unmatched raw strings.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.EnumValue

enum class PropertyValueType(override val rawValue: String) : EnumValue {
  STRING("STRING"),
  INT("INT"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * An unmatched string gives UNKNOWN__ instead of an exception.
     */
    fun safeValueOf(rawValue: String): PropertyValueType = values().find { it.rawValue == rawValue
        } ?: UNKNOWN__
  }
}
