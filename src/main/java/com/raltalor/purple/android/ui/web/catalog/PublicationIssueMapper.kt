/*
 * Wraps a stored preview issue in IssueLookup.Found, keyed by the requested id, so previews take
 * the same pause path as full issues.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogPreviewIssue
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface.IssueLookup
import io.reactivex.functions.Function

internal class PublicationIssueMapper(private val issueId: String) : Function<DatabaseCatalogPreviewIssue, IssueLookup> {
    override fun apply(it: DatabaseCatalogPreviewIssue): IssueLookup = IssueLookup.Found(issueId, it)
}
