/*
 * Supplies the no-refresh-token, verify-login log text for operations built with an issue filter
 * and a category list. The text depends only on the operation's class name, which appears in
 * brackets before the INVALID_ENTITLEMENT_TOKEN tag.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.Operation
import com.raltalor.purple.android.entitlement.EntitlementManager

internal class NoRefreshTokenVerifyLoginWithListMessage(
    private val operation: Operation<*, *, *>,
    private val entitlementManager: EntitlementManager,
    private val continuation: kotlin.coroutines.Continuation<*>,
    apollo: com.apollographql.apollo.ApolloClient,
    repository: GraphQLCatalogRepository,
    issueFilter: IssueFilter,
    private val categories: List<CatalogCategory>,
    limit: Int?,
    cursor: String?
) : () -> String {

    override fun invoke(): String {
        return "[" + operation.javaClass.simpleName + "][INVALID_ENTITLEMENT_TOKEN] NO refreshToken available, trigger verifyLogin and returning original data"
    }
}
