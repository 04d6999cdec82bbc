/*
 * Forwards to Edge.ItemParser; ItemUnionReader passes this object to readObject for every list
 * element it reads.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

internal object ItemReader : Function1<ResponseReader, CatalogSearchQuery.Edge> {
  override fun invoke(reader: ResponseReader): CatalogSearchQuery.Edge = com.raltalor.purple.android.catalog.CatalogSearchQuery.Edge.ItemParser.invoke(reader)
}
