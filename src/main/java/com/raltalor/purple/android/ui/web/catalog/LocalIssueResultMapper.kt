/*
 * Wraps a preview issue from the local catalog as a Found lookup for the requested id. It serves
 * as the fallback when no downloaded issue exists.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogPreviewIssue
import io.reactivex.functions.Function

internal class LocalIssueResultMapper(private val issueId: String) :
    Function<DatabaseCatalogPreviewIssue, CatalogJavaScriptInterface.IssueLookup> {
    override fun apply(it: DatabaseCatalogPreviewIssue) =
        CatalogJavaScriptInterface.IssueLookup.Found(issueId, it)
}
