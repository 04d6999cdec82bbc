package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.EnumValue

/**
 * The purchase option.
 */
enum class PurchaseOption(override val rawValue: String) : EnumValue {
  /**
   * The app store in-app purchase option (cataloguing only, do not generate a token).
   */
  APP_STORE_PURCHASE("APP_STORE_PURCHASE"),
  /**
   * The app store subscription option (cataloguing only, do not generate a token).
   */
  APP_STORE_SUBSCRIPTION("APP_STORE_SUBSCRIPTION"),
  /**
   * The manually created entitlement option.
   */
  ENTITLEMENT("ENTITLEMENT"),
  /**
   * The subscription code option.
   */
  SUBSCRIPTION_CODE("SUBSCRIPTION_CODE"),
  /**
   * The trial option.
   */
  TRIAL("TRIAL"),
  /**
   * The manually created publication product option.
   */
  PUBLICATION_PRODUCT("PUBLICATION_PRODUCT"),
  /**
   * The account option.
   */
  ACCOUNT("ACCOUNT"),
  /**
   * Fallback for purchase options added after these seven were defined.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * A linear scan over the eight entries. An option this client does not know becomes UNKNOWN__
     * rather than an error.
     */
    fun safeValueOf(rawValue: String): PurchaseOption = values().find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
