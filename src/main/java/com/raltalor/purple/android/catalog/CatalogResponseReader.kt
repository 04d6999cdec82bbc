/*
 * Maps a GraphQL response into CatalogPublicationsQuery.Data for Apollo by passing the reader
 * unchanged to Data.map and returning its result.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class CatalogResponseReader : ResponseFieldMapper<CatalogPublicationsQuery.Data> {
    override fun map(responseReader: ResponseReader): CatalogPublicationsQuery.Data = CatalogPublicationsQuery.Data.map(responseReader)
}
