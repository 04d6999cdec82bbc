package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.o
import com.raltalor.purple.android.entitlement.EntitlementManager

/**
 * Lazy log message for subscription-filtered queries lacking a refresh token, triggering login
 * verification instead of a retry.
 */
internal class NoRefreshTokenVerifyLoginMessage(
    private val operation: o<*, *, *>,
    private val entitlementManager: EntitlementManager,
    private val continuation: kotlin.y.d<*>,
    apollo: com.apollographql.apollo.a,
    repository: GraphQLCatalogRepository,
    subscriptionFilter: SubscriptionFilter,
    limit: Int?,
    cursor: String?
) : () -> String {

    /**
     * Built from the operation's class name alone.
     */
    override fun invoke(): String {
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN] NO refreshToken available, trigger verifyLogin and returning original data"
    }
}
