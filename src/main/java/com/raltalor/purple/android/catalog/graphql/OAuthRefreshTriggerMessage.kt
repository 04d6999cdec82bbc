package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.o
import com.raltalor.purple.android.entitlement.EntitlementManager

/**
 * Lazy log message announcing an OAuth refresh attempt for subscription-filtered queries.
 */
internal class OAuthRefreshTriggerMessage(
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
     * Only the operation's class name is included; all other constructor arguments are unused
     * here.
     */
    override fun invoke(): String {
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN] trigger OAuth refresh"
    }
}
