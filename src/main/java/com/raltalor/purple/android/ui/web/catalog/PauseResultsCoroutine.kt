/*
 * Resolves each issue id to a stored issue, a preview issue or not-found, then pauses the found
 * ones concurrently. It collects each id's success flag or error code into a PauseDownloadsResult.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface.IssueLookup
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface.PauseDownloadResult
import io.reactivex.Single
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.rx2.await

internal suspend fun CatalogJavaScriptInterface.pauseResults(
    issueIds: List<String>
): PauseDownloadsResult = coroutineScope {
    // Lookups run one after another, because each await completes before the next id's queries
    // start.
    val lookups = issueIds.map { issueId ->
        val localIssue = catalogRepository.getIssueById(issueId)
            .cast(Issue::class.java)
            .map(IssueDetailsMapper(issueId))
        val localPreview = catalogRepository.getPreviewIssueById(issueId)
            .map(PublicationIssueMapper(issueId))
        val notFound = Single.just(IssueLookup.NotFound(issueId))

        // A full issue wins over a preview, and NotFound is emitted only when both sources
        // complete empty.
        localIssue.switchIfEmpty(localPreview)
            .switchIfEmpty(notFound)
            .await()
    }

    // Pauses run concurrently in the coroutineScope; if any throws, the scope cancels the rest and
    // rethrows.
    val results = lookups.map { lookup ->
        async {
            when (lookup) {
                is IssueLookup.Found -> pauseIssue(lookup)
                is IssueLookup.NotFound -> issueNotFound(lookup.issueId)
            }
        }
    }.awaitAll()

    // associate keeps only the last result for a repeated id, so ids [a, a] yield a single entry.
    val map = results.associate {
        it.issueId to when (it) {
            is PauseDownloadResult.DownloadPaused -> DeleteIssueResult(true)
            is PauseDownloadResult.PauseDownloadFailure -> DeleteIssueResult(false, it.errorCode)
        }
    }
    PauseDownloadsResult(map)
}
