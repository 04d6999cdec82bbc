/*
 * Message text for an operation hit by INVALID_ENTITLEMENT_TOKEN when no refresh token is
 * available. Because it is a () -> String, the concatenation happens only when invoke is called.
 * The prefix is the operation's simple class name.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.Operation
import com.raltalor.purple.android.entitlement.EntitlementManager

internal class NoRefreshTokenVerifyLoginMessage(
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
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN] NO refreshToken available, trigger verifyLogin and returning original data"
    }
}
