package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Forwards to PagesConnection.GroupParser, so this object can be passed to readObject.
 */
internal object GroupReader : Function1<ResponseReader, CatalogSearchQuery.PagesConnection> {
  override fun invoke(reader: ResponseReader): CatalogSearchQuery.PagesConnection = com.raltalor.purple.android.catalog.CatalogSearchQuery.PagesConnection.GroupParser.invoke(reader)
}
