package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.EnumValue

/**
 * Error codes to specify a reason for the request to fail.
 */
enum class AssignLocalPurchasesError(override val rawValue: String) : EnumValue {
  /**
   * Access token is invalid.
   */
  INVALID_ACCOUNT_TOKEN("INVALID_ACCOUNT_TOKEN"),
  /**
   * Account token of a type that is not supported.
   */
  UNSUPPORTED_ACCOUNT_TOKEN("UNSUPPORTED_ACCOUNT_TOKEN"),
  /**
   * Unknown reason.
   */
  UNKNOWN("UNKNOWN"),
  /**
   * UNKNOWN__ is different from UNKNOWN. UNKNOWN is a code the server sends, while UNKNOWN__ means
   * the raw value matched nothing.
   */
  UNKNOWN__("UNKNOWN__");

  /**
   * The lookup compares raw values exactly, so case differences fall back to UNKNOWN__.
   */
  companion object {
    fun safeValueOf(rawValue: String): AssignLocalPurchasesError = values().find { it.rawValue ==
        rawValue } ?: UNKNOWN__
  }
}
