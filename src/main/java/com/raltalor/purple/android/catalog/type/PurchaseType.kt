package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.EnumValue

/**
 * The type of purchase.
 */
enum class PurchaseType(override val rawValue: String) : EnumValue {
  /**
   * Purchase of a single item. No recurring payments.
   */
  SINGLE("SINGLE"),
  /**
   * App store subscription.
   */
  SUBSCRIPTION("SUBSCRIPTION"),
  /**
   * Fallback for purchase types beyond SINGLE and SUBSCRIPTION.
   */
  UNKNOWN__("UNKNOWN__");

  /**
   * This companion has no fromRawValue, so raw strings are not mapped here.
   */
  companion object
}
