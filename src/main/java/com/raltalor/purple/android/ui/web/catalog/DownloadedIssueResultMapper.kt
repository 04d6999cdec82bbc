/*
 * Wraps an issue from the repository as a Found lookup and pairs it with the requested id.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.kiosk.purple.model.Issue
import io.reactivex.functions.Function

internal class DownloadedIssueResultMapper(private val issueId: String) :
    Function<Issue, CatalogJavaScriptInterface.IssueLookup> {
    override fun apply(it: Issue) = CatalogJavaScriptInterface.IssueLookup.Found(issueId, it)
}
