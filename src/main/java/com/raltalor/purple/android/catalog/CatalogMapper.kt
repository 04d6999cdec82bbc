/*
 * Adapts Data.map to Apollo's ResponseFieldMapper interface so the query's parse path can build
 * Data from a response reader.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class CatalogMapper : ResponseFieldMapper<AppCatalogMetadataQuery.Data> {

    override fun map(responseReader: ResponseReader) = AppCatalogMetadataQuery.Data.map(responseReader)
}
