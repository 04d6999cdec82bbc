package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Adapter that Apollo calls to turn the top-level response into IssueSyncQuery.Data.
 */
public class ResponseMapper : ResponseFieldMapper<IssueSyncQuery.Data> {
  override fun map(responseReader: ResponseReader): IssueSyncQuery.Data =
      IssueSyncQuery.Data.DataMapper.map(responseReader)
}
