/*
 * Forwards to Edge1.TileParser; TileUnionReader passes this object to readObject for every list
 * element it reads.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

internal object TileReader : Function1<ResponseReader, CatalogSearchQuery.Edge1> {
  override fun invoke(reader: ResponseReader): CatalogSearchQuery.Edge1 = com.raltalor.purple.android.catalog.CatalogSearchQuery.Edge1.TileParser.invoke(reader)
}
