/*
 * Cancels a found issue's download and reports it as paused once the cancellation finishes.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface.IssueLookup
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface.PauseDownloadResult
import kotlinx.coroutines.rx2.await

/**
 * await suspends until cancelDownload's Rx result finishes, and its value is discarded; an error
 * propagates instead of producing a result.
 */
internal suspend fun CatalogJavaScriptInterface.pauseIssue(lookup: IssueLookup.Found) = issueContentManager.cancelDownload(lookup.issue)
    .await()
    .let { PauseDownloadResult.DownloadPaused(lookup.issueId) }
