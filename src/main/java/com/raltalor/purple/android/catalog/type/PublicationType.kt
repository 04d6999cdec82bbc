package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.EnumValue

/**
 * The type of publication
 */
enum class PublicationType(override val rawValue: String) : EnumValue {
  /**
   * A collection of individual issues. Depending on the display mode, these can either be quiet
   * downloaded and read immediately or only hull downloaded but shown entirely as socket.
   */
  KIOSK("KIOSK"),
  /**
   * A continuous publication that consists of one issue. A channel can be updated at any time. Its
   * entire content shall always be downloaded coherently and shown as socket.
   */
  CHANNEL("CHANNEL"),
  /**
   * Fallback when the server sends a publication type this client does not know.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Callers must handle UNKNOWN__ as well as KIOSK and CHANNEL, because any unrecognized value
     * lands here.
     */
    fun safeValueOf(rawValue: String): PublicationType = values().find { it.rawValue == rawValue }
        ?: UNKNOWN__
  }
}
