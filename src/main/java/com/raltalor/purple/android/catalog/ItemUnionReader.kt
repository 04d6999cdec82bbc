package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

// Reads each list element as an object through ItemReader.
internal object ItemUnionReader : Function1<ResponseReader.ListItemReader, CatalogSearchQuery.Edge> {
  /**
   * Each list element is read as a nested object and handed to ItemReader, keeping the source
   * order.
   */
  override fun invoke(reader: ResponseReader.ListItemReader): CatalogSearchQuery.Edge = reader.readObject(ItemReader)
}
