/*
 * Pulls the issues connection out of an issue-sync query result and drops the rest of the payload,
 * as a stateless RxJava Function for use in map.
 */
package com.raltalor.purple.android.catalog.graphql

import com.raltalor.purple.android.catalog.IssueSyncQuery.Data as IssueSyncQueryData
import com.raltalor.purple.android.catalog.IssueSyncQuery.IssuesConnection
import io.reactivex.functions.Function

internal object CatalogItemMapper : Function<IssueSyncQueryData, IssuesConnection> {

    override fun apply(it: IssueSyncQueryData): IssuesConnection {
        return it.catalog.issuesConnection
    }
}
