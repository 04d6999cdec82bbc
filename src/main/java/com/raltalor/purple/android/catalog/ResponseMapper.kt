package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Maps the whole response root to Data; every nested object is parsed from here down.
 */
class ResponseMapper : ResponseFieldMapper<Data> {
    override fun map(reader: ResponseReader): Data {
        return Data.MediaReader.invoke(reader)
    }
}
