/*
 * Wraps ConnectionFields.CaptionParser in a stateless singleton Function1, so this fragment's
 * parsing can be passed wherever a ResponseReader function is expected.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.fragments.ConnectionFields

internal object ImageFragmentReader : Function1<ResponseReader, ConnectionFields> {
  override fun invoke(reader: ResponseReader): ConnectionFields = com.raltalor.purple.android.catalog.fragments.ConnectionFields.CaptionParser.invoke(reader)
}
