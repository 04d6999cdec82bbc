/*
 * Gives the token-not-refreshed message for operations built with an issue filter and a category
 * list. For an operation of class IssueSyncQuery it yields
 * [IssueSyncQuery][INVALID_ENTITLEMENT_TOKEN] token NOT refreshed, returning original data.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.Operation
import com.raltalor.purple.android.entitlement.EntitlementManager

internal class TokenNotRefreshedWithListMessage(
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
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN] token NOT refreshed, returning original data"
    }
}
