/*
 * Exposes the invoke function on IssuePreviewMetadataFields as a stateless Function1 object, so
 * this fragment's parsing can be passed around as a function value.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.fragments.IssuePreviewMetadataFields

internal object TextFragmentReader : Function1<ResponseReader, IssuePreviewMetadataFields> {
  override fun invoke(reader: ResponseReader): IssuePreviewMetadataFields = com.raltalor.purple.android.catalog.fragments.IssuePreviewMetadataFields.invoke(reader)
}
