/*
 * Returns the cached issue when its id equals the requested id. Without a cache, or on a mismatch,
 * it returns the catalog issue itself.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssue
import com.raltalor.purple.android.kiosk.purple.model.Issue
import io.reactivex.functions.Function

class IssueOrMatchingProduct(private val issueId: String) : Function<DatabaseCatalogIssue, Issue> {
    override fun apply(issue: DatabaseCatalogIssue): Issue =
        issue.cache?.takeIf { it.id == issueId } ?: issue
}
