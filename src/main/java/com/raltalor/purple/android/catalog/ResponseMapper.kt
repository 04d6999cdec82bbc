package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Maps the whole response root to Data; every nested object is parsed from here down.
 * Apollo calls it to turn the top-level response into IssueSyncQuery.Data.
 */
class ResponseMapper : ResponseFieldMapper<IssueSyncQuery.Data> {
    override fun map(reader: ResponseReader): IssueSyncQuery.Data {
        return IssueSyncQuery.Data.DataMapper.map(reader)
    }
}
