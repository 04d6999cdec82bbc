/*
 * Deletes a list of issues on the IO dispatcher and reports a result per issue id. Each id is
 * first resolved to a lookup, then the deletions run as concurrent async children, and their
 * outcomes are collected into a map keyed by id.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface.DeleteResult
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface.IssueLookup
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

@Suppress("NestedBlockDepth")
internal suspend fun CatalogJavaScriptInterface.deleteIssueResultsCoroutine(issueIdsLocal: List<String>) =
    withContext(Dispatchers.IO) {
        // Lookups are awaited one after another: each tries the downloaded issue, then the preview
        // issue, and finally falls back to NotFound, so an id missing from both sources still
        // yields a lookup.
        val lookups = issueIdsLocal.map { issueId ->
            catalogRepository.getIssueById(issueId)
                .cast(Issue::class.java)
                .map(DownloadedIssueResultMapper(issueId))
                .switchIfEmpty(
                    catalogRepository.getPreviewIssueById(issueId).map(LocalIssueResultMapper(issueId))
                )
                .switchIfEmpty(Single.just<IssueLookup>(IssueLookup.NotFound(issueId)))
                .await()
        }.map {
            // If any deletion throws, awaitAll rethrows it and the whole call fails instead of
            // reporting that id as a failure.
            async {
                when (it) {
                    is IssueLookup.Found -> deleteLocalIssueCoroutine(it, it.issueId)
                    is IssueLookup.NotFound -> deleteIssueNotFoundCoroutine(it.issueId)
                }
            }
        }.awaitAll().map {
            // Duplicate ids collapse into one map entry because toMap keeps the last pair, so
            // input [a, a] gives a single entry.
            it.issueId to when (it) {
                is DeleteResult.Deleted -> DeleteIssueResult(true)
                is DeleteResult.DeleteIssueFailure -> DeleteIssueResult(
                    false,
                    it.errorCode
                )
            }
        }.toMap()
        DeleteIssuesResult(lookups)
    }
