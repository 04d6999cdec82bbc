/*
 * Deletes one issue that a lookup already resolved and reports it as deleted. The lookup must be
 * Found, because any other kind fails the cast.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface.DeleteResult
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface.IssueLookup
import kotlinx.coroutines.rx2.await

@Suppress("FunctionNaming")
internal suspend fun CatalogJavaScriptInterface.deleteLocalIssueCoroutine(
    lookupFetched: IssueLookup,
    issueIdFetched: String
) =
    (lookupFetched as IssueLookup.Found).run {
        // The kiosk manager call on the issue completes before the repository deletion starts, and
        // an error in either step is thrown from await instead of producing a result.
        kioskManager.download(issue)
            .andThen(
                catalogRepository.deleteIssue(
                    issueIdFetched
                )
            )
            .await()
        DeleteResult.Deleted(issueIdFetched)
    }
