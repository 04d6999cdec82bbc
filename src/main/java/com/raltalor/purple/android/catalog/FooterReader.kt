/*
 * Wraps PageInfo.FooterParser in a stateless singleton Function1, so footer parsing can be handed
 * over as a function value.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

internal object FooterReader : Function1<ResponseReader, CatalogSearchQuery.PageInfo> {
  override fun invoke(reader: ResponseReader): CatalogSearchQuery.PageInfo = com.raltalor.purple.android.catalog.CatalogSearchQuery.PageInfo.FooterParser.invoke(reader)
}
