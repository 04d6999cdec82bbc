/*
 * Serializes a list of Edge values, one object per element, in list order.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseWriter

internal object ItemListWriter : Function2<List<CatalogSearchQuery.Edge>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<CatalogSearchQuery.Edge>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // Each element writes itself through its own marshaller; a null list writes nothing.
    list?.forEach { listItemWriter.writeObject(it.marshaller()) }
  }
}
