package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.EnumValue

/**
 * The type of the publication
 */
enum class IssueType(override val rawValue: String) : EnumValue {
  /**
   * ARTICLE has no description, unlike ISSUE. Only ISSUE is described as downloadable.
   */
  ARTICLE("ARTICLE"),
  /**
   * An issue that can be downloaded
   */
  ISSUE("ISSUE"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Any unlisted type maps to UNKNOWN__, so callers must handle publications of a type they do
     * not recognize.
     */
    fun safeValueOf(rawValue: String): IssueType = values().find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
