/*
 * Produces the bare INVALID_ENTITLEMENT_TOKEN log tag for a given operation. As a () -> String,
 * the text is built only when invoke runs, and each call returns a new string.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.Operation
import com.raltalor.purple.android.entitlement.EntitlementManager

internal class InvalidEntitlementTokenSimpleMessage(
    private val operation: Operation<*, *, *>,
    private val entitlementManager: EntitlementManager,
    private val continuation: kotlin.coroutines.Continuation<*>,
    apollo: com.apollographql.apollo.ApolloClient,
    repository: GraphQLCatalogRepository,
    cursor: String?
) : () -> String {

    override fun invoke(): String {
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN]"
    }
}
