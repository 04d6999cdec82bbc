package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.EnumValue

/**
 * Specifies how top level resources should be assigned when assigning a resource.
 */
enum class AssignmentMode(override val rawValue: String) : EnumValue {
  /**
   * No resources will be assigned.
   */
  UNASSIGNED("UNASSIGNED"),
  /**
   * A session based assignment with the publication and entitlement associations from this request.
   * Ignores previous assignment, if it exists.
   */
  REASSIGN("REASSIGN"),
  /**
   * Assignment expanded with previous assignment. If the newly assigned account token is a not
   * registered purchase account, the old resources get unassigned, otherwise the old resources will
   * be appended to the assigned resources.
   */
  ASSIGN("ASSIGN"),
  /**
   * UNKNOWN__ is kept for unmatched server values, but it should not be sent as a mode.
   */
  UNKNOWN__("UNKNOWN__");

  /**
   * This companion has no fromRawValue, so callers must map raw strings to values themselves.
   */
  companion object
}
