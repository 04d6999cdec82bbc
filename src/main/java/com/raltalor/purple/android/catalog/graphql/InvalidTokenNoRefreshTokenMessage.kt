/*
 * Returns the log message for an operation that got INVALID_ENTITLEMENT_TOKEN when no refresh
 * token exists; the message says login verification is triggered and the original data returned.
 * The text is the bracketed simple class name, then the tag, then that fixed sentence.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.Operation
import com.raltalor.purple.android.entitlement.EntitlementManager

internal class InvalidTokenNoRefreshTokenMessage(
    private val operation: Operation<*, *, *>,
    private val entitlementManager: EntitlementManager,
    private val continuation: kotlin.coroutines.Continuation<*>,
    apollo: com.apollographql.apollo.ApolloClient,
    repository: GraphQLCatalogRepository,
    publicationFilter: PublicationFilter,
    private val categories: List<CatalogCategory>,
    limit: Int?,
    cursor: String?,
    purchased: Boolean,
    issueFilter: IssueFilter,
    private val publications: List<String>?,
    offset: Int?,
    sortKey: String?
) : () -> String {

    override fun invoke(): String {
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN] NO refreshToken available, trigger verifyLogin and returning original data"
    }
}
