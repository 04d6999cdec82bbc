package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Forwards to ItemParser; ItemUnionReader depends on it to read every list element.
 */
internal object ItemReader : Function1<ResponseReader, CatalogSearchQuery.CatalogIssueSearchResultsEdge> {
  override fun invoke(reader: ResponseReader): CatalogSearchQuery.CatalogIssueSearchResultsEdge = com.raltalor.purple.android.catalog.CatalogSearchQuery.CatalogIssueSearchResultsEdge.ItemParser.invoke(reader)
}
