/*
 * Builds the failure result for an issue id that no lookup could resolve, tagged NOT_FOUND.
 */
package com.raltalor.purple.android.ui.web.catalog

@Suppress("MemberVisibilityCanBePrivate")
internal suspend fun deleteIssueNotFoundCoroutine(issueId: String) =
    CatalogJavaScriptInterface.DeleteResult.DeleteIssueFailure(
        issueId,
        DeleteIssueError.NOT_FOUND
    )
