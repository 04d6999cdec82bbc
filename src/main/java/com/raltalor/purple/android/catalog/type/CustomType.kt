package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.ScalarType

/**
 * GraphQL scalars of format: [type name] => [Kotlin class name]
 *
 * ID	=> kotlin.String
 */
enum class CustomType : ScalarType {
  /**
   * The GraphQL ID scalar maps to a Kotlin String, so IDs are never parsed as numbers.
   */
  ID {
    override fun typeName(): String = "ID"

    override fun className(): String = "kotlin.String"
  };
}
