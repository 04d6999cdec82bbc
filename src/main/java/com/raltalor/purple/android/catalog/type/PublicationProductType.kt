/*
 * Publication product kinds sent as GraphQL enum values; fromRawValue falls back to UNKNOWN__ when
 * no rawValue matches exactly.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.EnumValue

enum class PublicationProductType(override val rawValue: String) : EnumValue {
  BACK_ISSUE_COMPLETION("BACK_ISSUE_COMPLETION"),
  REPEATABLE_ISSUE_PURCHASE("REPEATABLE_ISSUE_PURCHASE"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromRawValue(rawValue: String): PublicationProductType = values().find { it.rawValue ==
        rawValue } ?: UNKNOWN__
  }
}
