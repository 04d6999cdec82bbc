/*
 * Uses the same delegation as the category variant: the reader goes to
 * ConnectionFields.CaptionParser, so both connection kinds parse into one ConnectionFields type.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.fragments.ConnectionFields

internal class ParseIssueConnectionFieldsFromReader : Function1<ResponseReader, ConnectionFields> {
    override fun invoke(p1: ResponseReader): ConnectionFields {
        return ConnectionFields.CaptionParser.invoke(p1)
    }
}
