/*
 * Wraps Catalog.MetaParser in a stateless singleton Function1, so catalog parsing can be handed
 * over as a function value.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

internal object MetaReader : Function1<ResponseReader, CatalogSearchQuery.Catalog> {
  override fun invoke(reader: ResponseReader): CatalogSearchQuery.Catalog = com.raltalor.purple.android.catalog.CatalogSearchQuery.Catalog.MetaParser.invoke(reader)
}
