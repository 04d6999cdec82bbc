/*
 * Converts a kiosk issue state to its catalog form for one issue id, passing that id into the
 * shared conversion.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.catalog.graphql.CatalogIssueState
import com.raltalor.purple.android.catalog.graphql.CatalogGraphqlMappingsKt
import com.raltalor.purple.android.kiosk.IssueState
import io.reactivex.functions.Function

class IssueLookupMapper(val issueId: String) : Function<IssueState, CatalogIssueState> {
    override fun apply(it: IssueState) = CatalogGraphqlMappingsKt.toCatalogIssueState(it, issueId)
}
