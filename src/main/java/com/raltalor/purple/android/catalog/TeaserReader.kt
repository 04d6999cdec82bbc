/*
 * Wraps Preview.TeaserParser in a stateless singleton Function1, so preview parsing can be handed
 * over as a function value.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

internal object TeaserReader : Function1<ResponseReader, CatalogSearchQuery.Preview> {
  override fun invoke(reader: ResponseReader): CatalogSearchQuery.Preview = com.raltalor.purple.android.catalog.CatalogSearchQuery.Preview.TeaserParser.invoke(reader)
}
