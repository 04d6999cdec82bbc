/*
 * Provides the trigger-OAuth-refresh message for operations that carry an issue filter and
 * categories. The output is the bracketed operation class name, the INVALID_ENTITLEMENT_TOKEN tag
 * and a fixed suffix, so it does not change with limit or cursor.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.Operation
import com.raltalor.purple.android.entitlement.EntitlementManager

internal class OAuthRefreshTriggerWithListMessage(
    private val operation: Operation<*, *, *>,
    private val entitlementManager: EntitlementManager,
    private val continuation: kotlin.coroutines.Continuation<*>,
    apollo: com.apollographql.apollo.ApolloClient,
    repository: GraphQLCatalogRepository,
    issueFilter: IssueFilter,
    private val categories: List<CatalogCategory>,
    limit: Int?,
    cursor: String?
) : () -> String {

    override fun invoke(): String {
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN] trigger OAuth refresh"
    }
}
