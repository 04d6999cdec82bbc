/*
 * Parses the issue metadata fragment by handing the reader to
 * IssueMetadataFields.LinkFragmentParser, unlike most sibling parsers here, which call a
 * constructor directly.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.fragments.IssueMetadataFields

internal class ParseIssueMetadataFieldsFromReader : Function1<ResponseReader, IssueMetadataFields> {
    override fun invoke(p1: ResponseReader): IssueMetadataFields {
        return IssueMetadataFields.LinkFragmentParser.invoke(p1)
    }
}
