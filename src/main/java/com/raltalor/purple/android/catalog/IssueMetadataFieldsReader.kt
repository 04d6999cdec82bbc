/*
 * Parses the IssueMetadataFields fragment from a response reader, returning what
 * IssueMetadataFields.invoke builds, so the parser can be passed as a function value.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.fragments.IssueMetadataFields

internal object IssueMetadataFieldsReader : Function1<ResponseReader, IssueMetadataFields> {
    override fun invoke(reader: ResponseReader): IssueMetadataFields = IssueMetadataFields.invoke(reader)
}
