/*
 * Serializes a list of Edge1 values, one object per element, in list order.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseWriter

internal object TileListWriter : Function2<List<CatalogSearchQuery.Edge1>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<CatalogSearchQuery.Edge1>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // Each element writes itself through its own marshaller; a null list writes nothing.
    list?.forEach { listItemWriter.writeObject(it.marshaller()) }
  }
}
