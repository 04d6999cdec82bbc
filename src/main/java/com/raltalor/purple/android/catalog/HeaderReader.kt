/*
 * Wraps Issue.HeaderParser in a stateless singleton Function1, so header parsing can be handed
 * over as a function value.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

internal object HeaderReader : Function1<ResponseReader, CatalogSearchQuery.Issue> {
  override fun invoke(reader: ResponseReader): CatalogSearchQuery.Issue = com.raltalor.purple.android.catalog.CatalogSearchQuery.Issue.HeaderParser.invoke(reader)
}
