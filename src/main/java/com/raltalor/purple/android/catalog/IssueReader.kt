/*
 * Reads a CatalogPublicationsQuery.Issue from a response object by passing the reader unchanged to
 * Issue.map.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.CatalogPublicationsQuery.Issue

internal object IssueReader : Function1<ResponseReader, Issue> {
    override fun invoke(reader: ResponseReader): Issue = Issue.map(reader)
}
