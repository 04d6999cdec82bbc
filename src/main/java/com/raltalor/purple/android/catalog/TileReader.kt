package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Forwards to TileParser; TileUnionReader depends on it to read each element.
 */
internal object TileReader : Function1<ResponseReader, CatalogSearchQuery.PageHitsEdge> {
  override fun invoke(reader: ResponseReader): CatalogSearchQuery.PageHitsEdge = com.raltalor.purple.android.catalog.CatalogSearchQuery.PageHitsEdge.TileParser.invoke(reader)
}
