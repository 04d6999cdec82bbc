/*
 * Exposes IssueMetadataFields.LinkFragmentParser as a stateless Function1 object, so this
 * fragment's parsing can be passed around as a function value.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.fragments.IssueMetadataFields

internal object LinkFragmentReader : Function1<ResponseReader, IssueMetadataFields> {
  override fun invoke(reader: ResponseReader): IssueMetadataFields = com.raltalor.purple.android.catalog.fragments.IssueMetadataFields.LinkFragmentParser.invoke(reader)
}
