/*
 * Builds the pause failure result for an issue id that matched no issue, tagged with NOT_FOUND.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface.PauseDownloadResult

internal suspend fun issueNotFound(issueId: String) = PauseDownloadResult.PauseDownloadFailure(
    issueId,
    PauseDownloadError.NOT_FOUND
)
