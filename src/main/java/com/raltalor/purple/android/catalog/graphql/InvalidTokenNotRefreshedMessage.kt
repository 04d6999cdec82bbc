/*
 * Builds the message for an INVALID_ENTITLEMENT_TOKEN result whose token was not refreshed, ending
 * with the note that the original data is returned. For an operation class named
 * LocalIssueDetailsQuery, the text starts with
 * [LocalIssueDetailsQuery][INVALID_ENTITLEMENT_TOKEN], followed by a space and that note.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.Operation
import com.raltalor.purple.android.entitlement.EntitlementManager

internal class InvalidTokenNotRefreshedMessage(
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
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN] token NOT refreshed, returning original data"
    }
}
