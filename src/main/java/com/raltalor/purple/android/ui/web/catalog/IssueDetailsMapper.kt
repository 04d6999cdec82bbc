/*
 * Wraps a looked-up Issue in IssueLookup.Found, paired with the issue id that was requested.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface.IssueLookup
import io.reactivex.functions.Function

internal class IssueDetailsMapper(private val issueId: String) : Function<Issue, IssueLookup> {
    /**
     * The id comes from the constructor, not from the Issue.
     */
    override fun apply(it: Issue): IssueLookup = IssueLookup.Found(issueId, it)
}
