package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

internal class ParsePreviewFromReader : Function1<ResponseReader, Preview> {
    override fun invoke(p1: ResponseReader): Preview {
        return Preview.fromReader(p1)
    }
}
