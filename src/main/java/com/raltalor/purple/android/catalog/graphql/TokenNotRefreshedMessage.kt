/*
 * Builds the token-not-refreshed log line: the bracketed operation class name, the
 * INVALID_ENTITLEMENT_TOKEN tag, then the note that the original data is returned. As a () ->
 * String, it is evaluated only when invoke is called.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.Operation
import com.raltalor.purple.android.entitlement.EntitlementManager

internal class TokenNotRefreshedMessage(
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
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN] token NOT refreshed, returning original data"
    }
}
