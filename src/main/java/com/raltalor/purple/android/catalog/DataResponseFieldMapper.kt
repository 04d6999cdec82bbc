/*
 * Entry point for parsing a CatalogIssuesQuery response: responseFieldMapper() returns it, and map
 * passes the root reader to Data.invoke.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DataResponseFieldMapper() : ResponseFieldMapper<CatalogIssuesQuery.Data> {
    override fun map(responseReader: ResponseReader): CatalogIssuesQuery.Data {
        return CatalogIssuesQuery.Data.invoke(responseReader)
    }
}
