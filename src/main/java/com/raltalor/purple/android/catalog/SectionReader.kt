/*
 * Wraps IssueSearchConnection.SectionParser in a stateless singleton Function1, so this
 * connection's parsing can be passed wherever a ResponseReader function is expected.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

internal object SectionReader : Function1<ResponseReader, CatalogSearchQuery.IssueSearchConnection> {
  override fun invoke(reader: ResponseReader): CatalogSearchQuery.IssueSearchConnection = com.raltalor.purple.android.catalog.CatalogSearchQuery.IssueSearchConnection.SectionParser.invoke(reader)
}
