package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

// Reads each list element as an object through TileReader.
internal object TileUnionReader : Function1<ResponseReader.ListItemReader, CatalogSearchQuery.Edge1> {
  /**
   * Each list element is read as a nested object through TileReader, keeping the source order.
   */
  override fun invoke(reader: ResponseReader.ListItemReader): CatalogSearchQuery.Edge1 = reader.readObject(TileReader)
}
