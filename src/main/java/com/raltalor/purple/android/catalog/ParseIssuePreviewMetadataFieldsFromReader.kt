/*
 * Builds an IssuePreviewMetadataFields fragment by calling its constructor with the reader,
 * instead of going through a nested parser object as the metadata fragment does.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.fragments.IssuePreviewMetadataFields

internal class ParseIssuePreviewMetadataFieldsFromReader : Function1<ResponseReader, IssuePreviewMetadataFields> {
    override fun invoke(p1: ResponseReader): IssuePreviewMetadataFields {
        return IssuePreviewMetadataFields(p1)
    }
}
