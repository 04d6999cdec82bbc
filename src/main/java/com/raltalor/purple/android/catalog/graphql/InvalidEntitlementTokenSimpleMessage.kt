package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.o
import com.raltalor.purple.android.entitlement.EntitlementManager

/**
 * Lazy log message tagging an invalid entitlement token for queries that carry only a cursor.
 */
internal class InvalidEntitlementTokenSimpleMessage(
    private val operation: o<*, *, *>,
    private val entitlementManager: EntitlementManager,
    private val continuation: kotlin.y.d<*>,
    apollo: com.apollographql.apollo.a,
    repository: GraphQLCatalogRepository,
    cursor: String?
) : () -> String {

    /**
     * Only the operation's class name appears; the cursor is not logged.
     */
    override fun invoke(): String {
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN]"
    }
}
