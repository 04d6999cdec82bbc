package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.o
import com.raltalor.purple.android.catalog.CheckSubscriptionCodesMutation
import com.raltalor.purple.android.catalog.GooglePlayReceiptMutation
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogPreviewIssue
import com.raltalor.purple.android.entitlement.EntitlementManager
import io.reactivex.functions.Function
import io.reactivex.z
import java.util.concurrent.Callable

class GraphQLCatalogRepository {

    /**
     * Runs [execute]; if its result reports an invalid entitlement token, an OAuth refresh is
     * triggered and the query is retried once. Without a refresh token a login verification is
     * triggered and the original result is returned.
     */
    private suspend inline fun <T> executeWithEntitlementTokenRefresh(
        operation: o<*, *, *>,
        entitlementManager: EntitlementManager,
        isInvalidEntitlementToken: (T) -> Boolean,
        execute: () -> T
    ): T {
        val result = execute()
        if (!isInvalidEntitlementToken(result)) {
            return result
        }
        // A valid first result returns before any entitlement manager call, so refresh only runs
        // when the token is reported invalid.
        logger.info { "[${operation.javaClass.simpleName}][INVALID_ENTITLEMENT_TOKEN]" }
        if (entitlementManager.hasRefreshToken()) {
            logger.info { "[${operation.javaClass.simpleName}][INVALID_ENTITLEMENT_TOKEN] trigger OAuth refresh" }
            if (entitlementManager.refreshToken()) {
                logger.info { "[${operation.javaClass.simpleName}][INVALID_ENTITLEMENT_TOKEN] token refreshed, retrying query" }
                // The retry result is returned as is, even if it again reports an invalid token,
                // so at most one refresh and one retry happen per call.
                return execute()
            }
            logger.info { "[${operation.javaClass.simpleName}][INVALID_ENTITLEMENT_TOKEN] token NOT refreshed, returning original data" }
        } else {
            logger.info { "[${operation.javaClass.simpleName}][INVALID_ENTITLEMENT_TOKEN] NO refreshToken available, trigger verifyLogin and returning original data" }
            // Without a refresh token no retry is possible, so the caller still gets the failing
            // result after login verification is triggered.
            entitlementManager.verifyLogin()
        }
        return result
    }

    /**
     * Stateless mapper kept as a single object so it can be reused for every receipt mutation
     * result.
     */
    private object GooglePlayReceiptOf : Function<GooglePlayReceiptMutation.Data, GooglePlayReceiptMutation.GooglePlayReceipt> {
        override fun apply(it: GooglePlayReceiptMutation.Data): GooglePlayReceiptMutation.GooglePlayReceipt
                = it.googlePlayReceipt()

    }

    private object SubscriptionCodesOf : Function<CheckSubscriptionCodesMutation.Data, CheckSubscriptionCodesMutation.SubscriptionCodes> {
        override fun apply(it: CheckSubscriptionCodesMutation.Data): CheckSubscriptionCodesMutation.SubscriptionCodes
                = it.subscriptionCodes()

    }

    /**
     * Callable that syncs a preview issue into the catalog database and then reloads it by id.
     */
    inner class RefreshAndCacheCallable<V>(val previewIssue: DatabaseCatalogPreviewIssue) : Callable<z<out DatabaseCatalogPreviewIssue>> {
        override fun call(): z<out DatabaseCatalogPreviewIssue> {
            // The writes run in one transaction so a reader never sees the publication, issue and
            // preview issue half updated; the reload below happens after it commits.
            this@GraphQLCatalogRepository.catalogDatabase.runInTransaction(CacheSyncRunnable())
            return this@GraphQLCatalogRepository.catalogPreviewIssueDao.previewIssueById(this.previewIssue.id).I()

        }

        inner class CacheSyncRunnable : Runnable {
            override fun run() {
                publicationDaoOf(this@RefreshAndCacheCallable.previewIssue.issue.publication)
                issueDaoOf(this@RefreshAndCacheCallable.previewIssue.issue)
                previewIssueDaoOf(this@RefreshAndCacheCallable.previewIssue)
                val issueContentEntities = purchaseDaoOf().issueContentsOf(this@RefreshAndCacheCallable.previewIssue.id)
                // keep only stored contents that are no longer part of the preview issue
                val listFilterNotNull = issueContentEntities.filter { entity ->
                    this@RefreshAndCacheCallable.previewIssue.issueContents.none { it.contentId == entity.contentId }
                }

                // Writes back only the stored contents that the preview issue no longer lists;
                // contents still listed are handled per entry by the loop below.
                purchaseDaoOf().insertAll(listFilterNotNull)
                for (databaseCatalogIssueContent in this@RefreshAndCacheCallable.previewIssue.issueContents) {
                    subscriptionDaoOf(databaseCatalogIssueContent)

                }

            }

        }
    }
}
