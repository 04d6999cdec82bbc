package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Forwards to PageHitsConnection.GroupParser, so this object can be passed to readObject.
 */
internal object GroupReader : Function1<ResponseReader, CatalogSearchQuery.PageHitsConnection> {
  override fun invoke(reader: ResponseReader): CatalogSearchQuery.PageHitsConnection = com.raltalor.purple.android.catalog.CatalogSearchQuery.PageHitsConnection.GroupParser.invoke(reader)
}
