/*
 * Returns the trigger-OAuth-refresh log text for an INVALID_ENTITLEMENT_TOKEN operation. Each
 * invoke rebuilds it from the operation's runtime simple class name and fixed strings.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.Operation
import com.raltalor.purple.android.entitlement.EntitlementManager

internal class OAuthRefreshTriggerSimpleMessage(
    private val operation: Operation<*, *, *>,
    private val entitlementManager: EntitlementManager,
    private val continuation: kotlin.coroutines.Continuation<*>,
    apollo: com.apollographql.apollo.ApolloClient,
    repository: GraphQLCatalogRepository,
    cursor: String?
) : () -> String {

    override fun invoke(): String {
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN] trigger OAuth refresh"
    }
}
