/*
 * Parses the IssuePreviewMetadataFields fragment from a response reader by handing the reader to
 * IssuePreviewMetadataFields.invoke, exposing that call as a reusable function object.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.fragments.IssuePreviewMetadataFields

internal object IssuePreviewMetadataFieldsReader : Function1<ResponseReader, IssuePreviewMetadataFields> {
    override fun invoke(reader: ResponseReader): IssuePreviewMetadataFields = IssuePreviewMetadataFields.invoke(reader)
}
