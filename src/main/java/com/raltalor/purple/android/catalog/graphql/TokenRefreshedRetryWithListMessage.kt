/*
 * Token-refreshed, retrying-query log text for operations that carry an issue filter and
 * categories. Each invoke joins the operation's runtime simple class name with fixed strings, so
 * the text stays the same across calls.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.Operation
import com.raltalor.purple.android.entitlement.EntitlementManager

internal class TokenRefreshedRetryWithListMessage(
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
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN] token refreshed, retrying query"
    }
}
