/*
 * Parses the ConnectionFields fragment for a publications connection by delegating to
 * ConnectionFields.invoke, the same call IssuesConnectionFieldsReader makes.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.fragments.ConnectionFields

internal object PublicationsConnectionFieldsReader : Function1<ResponseReader, ConnectionFields> {
    override fun invoke(reader: ResponseReader): ConnectionFields = ConnectionFields.invoke(reader)
}
