/*
 * Wraps PageHit.BannerParser in a stateless singleton Function1, so banner parsing can be handed
 * over as a function value.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

internal object BannerReader : Function1<ResponseReader, CatalogSearchQuery.PageHit> {
  override fun invoke(reader: ResponseReader): CatalogSearchQuery.PageHit = com.raltalor.purple.android.catalog.CatalogSearchQuery.PageHit.BannerParser.invoke(reader)
}
