/*
 * Reads a CatalogPublicationsQuery.Preview from a response object by passing the reader unchanged
 * to Preview.map.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.CatalogPublicationsQuery.Preview

internal object PreviewReader : Function1<ResponseReader, Preview> {
    override fun invoke(reader: ResponseReader): Preview = Preview.map(reader)
}
