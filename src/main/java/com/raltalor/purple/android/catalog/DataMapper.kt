package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Maps the root [ResponseReader] to the query's data model.
 */
class DataMapper : ResponseFieldMapper<CatalogSearchQuery.Data> {
  /**
   * Entry point for the whole response: the root reader goes straight to DataParser, which builds
   * the complete query data model.
   */
  override fun map(responseReader: ResponseReader): CatalogSearchQuery.Data =
      com.raltalor.purple.android.catalog.CatalogSearchQuery.Data.DataParser.invoke(responseReader)
}
