/*
 * Lists the period units for extra back-issue unlocks and maps server strings to these constants.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.EnumValue

/**
 * Defines the unit for the AppSubscription additional unlocked back-issue period.
 */
enum class AppSubscriptionAdditionalBackIssueUnlocksUnit(override val rawValue: String) : EnumValue {
  DAY("DAY"),
  WEEK("WEEK"),
  MONTH("MONTH"),
  YEAR("YEAR"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Uses an exact, case-sensitive match on rawValue, so "week" or any unlisted string yields
     * UNKNOWN__ rather than throwing.
     */
    fun fromRawValue(rawValue: String): AppSubscriptionAdditionalBackIssueUnlocksUnit =
        values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
