/*
 * Wraps IssueSearchResult.Parser in a stateless singleton Function1, so search-result parsing can
 * be handed over as a function value.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

internal object PageReader : Function1<ResponseReader, CatalogSearchQuery.IssueSearchResult> {
  override fun invoke(reader: ResponseReader): CatalogSearchQuery.IssueSearchResult = com.raltalor.purple.android.catalog.CatalogSearchQuery.IssueSearchResult.Parser.invoke(reader)
}
