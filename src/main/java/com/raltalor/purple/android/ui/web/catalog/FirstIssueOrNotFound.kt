/*
 * Reduces a page of catalog issues to one issue by taking the first node, and fails with a
 * NOT_FOUND API error when the page holds no nodes.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssue
import com.raltalor.purple.android.catalog.graphql.Page
import com.raltalor.purple.android.ui.web.JavascriptApiException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

object FirstIssueOrNotFound : Function<Page<DatabaseCatalogIssue>, SingleSource<out DatabaseCatalogIssue>> {
    /**
     * Only the first node is used, so every later issue on the page is dropped without notice.
     */
    override fun apply(it: Page<DatabaseCatalogIssue>): SingleSource<out DatabaseCatalogIssue> =
        it.nodes.firstOrNull()?.let { issue -> Single.just(issue) }
            ?: Single.error<DatabaseCatalogIssue>(
                JavascriptApiException(
                    "NOT_FOUND",
                    "Issue not found"
                )
            )
}
