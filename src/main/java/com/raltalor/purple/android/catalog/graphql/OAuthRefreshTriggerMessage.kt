/*
 * Builds the log line announcing an OAuth refresh after an operation hit
 * INVALID_ENTITLEMENT_TOKEN: the bracketed simple class name, then the tag, then trigger OAuth
 * refresh. For example: [IssueSyncQuery][INVALID_ENTITLEMENT_TOKEN] trigger OAuth refresh.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.Operation
import com.raltalor.purple.android.entitlement.EntitlementManager

internal class OAuthRefreshTriggerMessage(
    private val operation: Operation<*, *, *>,
    private val entitlementManager: EntitlementManager,
    private val continuation: kotlin.coroutines.Continuation<*>,
    apollo: com.apollographql.apollo.ApolloClient,
    repository: GraphQLCatalogRepository,
    subscriptionFilter: SubscriptionFilter,
    limit: Int?,
    cursor: String?
) : () -> String {

    override fun invoke(): String {
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN] trigger OAuth refresh"
    }
}
