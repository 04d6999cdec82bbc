/*
 * Builds the log line for an operation answered with INVALID_ENTITLEMENT_TOKEN: the operation's
 * simple class name in brackets, then the tag. For an operation of class IssueSyncQuery this gives
 * [IssueSyncQuery][INVALID_ENTITLEMENT_TOKEN].
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.Operation
import com.raltalor.purple.android.entitlement.EntitlementManager

internal class InvalidEntitlementTokenMessage(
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
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN]"
    }
}
