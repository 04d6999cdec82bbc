/*
 * Parses the PublicationMetadataFields fragment from a response reader, returning what
 * PublicationMetadataFields.invoke builds, so it can be passed as a function value.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.fragments.PublicationMetadataFields

internal object PublicationMetadataFieldsReader : Function1<ResponseReader, PublicationMetadataFields> {
    override fun invoke(reader: ResponseReader): PublicationMetadataFields = PublicationMetadataFields.invoke(reader)
}
