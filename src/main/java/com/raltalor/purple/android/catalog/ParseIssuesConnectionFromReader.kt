/*
 * Wraps the IssuesConnection constructor so nested-object reads can take it as a lambda and get an
 * IssuesConnection from the reader.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.IssuesConnection
import com.apollographql.apollo.api.internal.ResponseReader

internal class ParseIssuesConnectionFromReader : Function1<ResponseReader, IssuesConnection> {
    override fun invoke(p1: ResponseReader): IssuesConnection {
        return IssuesConnection(p1)
    }
}
