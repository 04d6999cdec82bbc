package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.o
import com.raltalor.purple.android.entitlement.EntitlementManager

/**
 * Lazy log message announcing an OAuth refresh for queries that carry only a cursor.
 */
internal class OAuthRefreshTriggerSimpleMessage(
    private val operation: o<*, *, *>,
    private val entitlementManager: EntitlementManager,
    private val continuation: kotlin.y.d<*>,
    apollo: com.apollographql.apollo.a,
    repository: GraphQLCatalogRepository,
    cursor: String?
) : () -> String {

    /**
     * Text depends only on the operation's class name.
     */
    override fun invoke(): String {
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN] trigger OAuth refresh"
    }
}
