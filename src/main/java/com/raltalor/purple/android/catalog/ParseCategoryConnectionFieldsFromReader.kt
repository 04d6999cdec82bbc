/*
 * Parses the category connection fragment by passing the reader to ConnectionFields.CaptionParser
 * and returning exactly what that parser returns, with no extra checks.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.fragments.ConnectionFields

internal class ParseCategoryConnectionFieldsFromReader : Function1<ResponseReader, ConnectionFields> {
    override fun invoke(p1: ResponseReader): ConnectionFields {
        return ConnectionFields.CaptionParser.invoke(p1)
    }
}
