/*
 * Gives the bracketed INVALID_ENTITLEMENT_TOKEN log text for an operation. invoke reads only the
 * operation's runtime class, so two instances for the same class produce identical text whatever
 * categories or cursor they hold.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.Operation
import com.raltalor.purple.android.entitlement.EntitlementManager

internal class InvalidEntitlementTokenWithListMessage(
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
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN]"
    }
}
