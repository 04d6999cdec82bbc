/*
 * Reader function passed to readFragment in the Fragments companion; it turns the current
 * connection object into IssuesConnectionFields through that class's map function.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.fragments.IssuesConnectionFields

internal object FragmentsReader : (ResponseReader) -> IssuesConnectionFields {
    override operator fun invoke(reader: ResponseReader): IssuesConnectionFields {
        return IssuesConnectionFields.map(reader)
    }
}
