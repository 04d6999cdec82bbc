/*
 * Parses the ConnectionFields fragment for an issues connection by delegating to
 * ConnectionFields.invoke, the same call PublicationsConnectionFieldsReader makes.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.fragments.ConnectionFields

internal object IssuesConnectionFieldsReader : Function1<ResponseReader, ConnectionFields> {
    override fun invoke(reader: ResponseReader): ConnectionFields = ConnectionFields.invoke(reader)
}
