/*
 * Opens kiosk content on request from JavaScript running in a web view. The open call parses a
 * JSON request, resolves the requested issue ids to issues through filteredIssues, and builds a
 * Bundle naming the presenter and display mode. It then builds a tracking configuration and the
 * nested initial issue, page and element info, and hands all of it to the kiosk context.
 * filteredIssues chooses between the database, the remote feed and a database fallback, based on
 * the skipSync flag and connectivity. loadFromDatabase keeps only issues that have content.
 */
package com.raltalor.purple.android.ui.web.content

import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssue
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogPreviewIssue
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor
import com.raltalor.purple.android.commons.network.OfflineException
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.kiosk.ContentOpenHandler
import com.raltalor.purple.android.kiosk.KioskBase
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.packages.PackageMappers
import com.raltalor.purple.android.tracking.events.ContentOpenFailedEvent
import com.raltalor.purple.android.ui2.ActionBarConfigOverride
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface
import com.raltalor.purple.android.ui.web.DisplayMode
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.JsonParseErrorMessage
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import kotlinx.coroutines.rx2.await
import mu.KLogging

/**
 * The web view goes to the base interface; the kiosk context receives the final open request, and
 * the content source serves both the remote feed and single-issue lookups.
 */
class ContentJavaScriptInterface(
    webView: WebView,
    private val kioskContext: KioskBase,
    private val connectivityService: ConnectivityMonitor,
    private val downloadableIssueService: KioskContentSource
) : BaseJavascriptInterface(webView) {

    @JavascriptInterface
    fun open(callbackId: String, json: String?) {
        // All work runs in a coroutine tied to callbackId, so exceptions thrown in this block,
        // such as JavascriptApiException, happen inside that coroutine.
        scope.launchCoroutine(callbackId) {
            val params = try {
                // Gson returns null for null input, and malformed JSON is logged and also turned
                // into null, so requireParams sees the same value in both cases.
                gson.fromJson(json, OpenContentParams::class.java)
            } catch (e: JsonSyntaxException) {
                logger.warn(JsonParseErrorMessage(json, e))
                null
            }.requireParams { "No valid params provided" } as OpenContentParams

            val issueIds = params.issueIds.requireIssueIds { "No valid issueIds provided" }

            // Two different mechanisms:
            // 1) skipSync: true - we load from the database
            // 2) skipSync: false (or not set) - we try to retrieve from package service and backup to database
            val issues = filteredIssues(issueIds, params)

            if (issues.isEmpty()) {
                // Used only to label the failure event: the requested initial issue if one is
                // given, otherwise the first requested id.
                val initialIssueId = params.initialIssue?.id ?: issueIds.first()
                kioskContext.kioskState.trackEvent(
                    ContentOpenFailedEvent("collection/$initialIssueId").apply {
                        params.tracking?.optionalParams?.onEach { putOptionalParameter(it.key.uppercase(), it.value) }
                    }
                )
                throw JavascriptApiException("NO_ISSUES_FOUND", "No issues left after filtering")
            } else {
                // Keep the requested order, limited to the issues that were found
                val issueIdsInDatabase = issues.map { it.id }
                // Filters the requested list rather than mapping the found issues, so the caller's
                // order wins; for requested [a, b, c] with c and a found, the result is [a, c].
                val finalIssueIds = issueIds.filter { it in issueIdsInDatabase }
                val channelCount = issues.count { PackageMappers.isChannelIssue(it) }

                // A single channel issue among the results is enough to select the channel
                // presenter for the whole set.
                val contentPresenterName = if (channelCount > 0) {
                    "ChannelContentPresenter"
                } else {
                    "KioskContentPresenter"
                }
                val bundle = Bundle().apply { putString("content_presenter", contentPresenterName) }
                // A config without a mode counts as embedded, and the action bar override is
                // marked modal only for DisplayMode.MODAL.
                val abovOverride = params.config?.let {
                    val mode = it.mode ?: DisplayMode.EMBEDDED
                    bundle.putString("display_mode", mode.name)
                    ActionBarConfigOverride(it.titleBar, mode == DisplayMode.MODAL)
                } ?: run {
                    bundle.putString("display_mode", DisplayMode.EMBEDDED.name)
                    null
                }
                if (abovOverride != null) {
                    bundle.putParcelable("config_action_bar_override", abovOverride)
                }
                val trackingConfig = if (params.tracking != null) {
                    val optionalParams = params.tracking.optionalParams ?: emptyMap()
                    val explicitOptionalParams = optionalParams.mapKeys { entry -> entry.key.uppercase() }
                    // Keys are uppercased before the check, so "page_id" hits the reserved list
                    // and "property_color" becomes "PROPERTY_COLOR" and hits the reserved prefix.
                    val prohibitedKey = explicitOptionalParams.keys.firstOrNull { key: String ->
                        key in reservedKeys || reservedPrefixes.any { prefix: String ->
                            key.startsWith(
                                prefix
                            )
                        }
                    }
                    if (prohibitedKey != null) {
                        throw JavascriptApiException(
                            "ILLEGAL_ARGUMENTS",
                            "tracking.optionalParams contained prohibited key '$prohibitedKey'"
                        )
                    }
                    // The caller's tracking type is required and uppercased; the uppercased
                    // optional params are passed on as given.
                    ContentOpenHandler.TrackingConfig(
                        type = params.tracking.type.requireAlias {
                            "No valid tracking.type provided"
                        }.uppercase(),
                        optionalParams = explicitOptionalParams,
                    )
                } else {
                    // Without caller tracking, the type comes from the initial issue when it was
                    // found, otherwise from the first surviving requested id.
                    val trackedIssue = if (params.initialIssue != null && params.initialIssue.id in issueIdsInDatabase) {
                        issues.first { it.id == params.initialIssue.id }
                    } else {
                        issues.first { it.id == finalIssueIds[0] }
                    }
                    trackedIssue.let { issue ->
                        val defaultType = if (PackageMappers.isChannelIssue(issue)) "ARTICLE" else "ISSUE"
                        ContentOpenHandler.TrackingConfig(defaultType)
                    }
                }
                val contentOpenParams = ContentOpenHandler.OpenContentParams(
                    issueIds = finalIssueIds,
                    initialIssue = params.initialIssue.takeUnless { it == null }?.let { entry ->
                        if (entry.id.isNullOrBlank() || entry.id !in finalIssueIds) {
                            return@let null
                        }
                        // The page and element levels are optional, but an element given without a
                        // valid aliasOrId fails the whole request through requireAlias.
                        ContentOpenHandler.InitialIssueInfo(
                            issueId = entry.id,
                            initialPage = entry.initialPage.takeUnless { it == null }?.let { detail ->
                                ContentOpenHandler.InitialPageInfo(
                                    id = detail.id,
                                    alias = detail.alias,
                                    index = detail.index,
                                    initialElement = detail.initialElement.takeUnless { it == null }
                                        ?.let { element ->
                                            ContentOpenHandler.InitialElementInfo(
                                                aliasOrId = element.aliasOrId.requireAlias {
                                                    "No valid aliasOrId provided"
                                                },
                                                alignment = element.alignment.takeUnless { it == null }?.let { it1 ->
                                                    when (it1) {
                                                        // Each JavaScript alignment maps to the handler
                                                        // alignment of the same name; a missing alignment
                                                        // falls back to TOP_LEFT.
                                                        ElementAlignment.TOP_LEFT -> ContentOpenHandler.ContentElementAlignment.TOP_LEFT
                                                        ElementAlignment.TOP_CENTER -> ContentOpenHandler.ContentElementAlignment.TOP_CENTER
                                                        ElementAlignment.TOP_RIGHT -> ContentOpenHandler.ContentElementAlignment.TOP_RIGHT
                                                        ElementAlignment.CENTER_LEFT -> ContentOpenHandler.ContentElementAlignment.CENTER_LEFT
                                                        ElementAlignment.CENTER_CENTER -> ContentOpenHandler.ContentElementAlignment.CENTER_CENTER
                                                        ElementAlignment.CENTER_RIGHT -> ContentOpenHandler.ContentElementAlignment.CENTER_RIGHT
                                                        ElementAlignment.BOTTOM_LEFT -> ContentOpenHandler.ContentElementAlignment.BOTTOM_LEFT
                                                        ElementAlignment.BOTTOM_CENTER -> ContentOpenHandler.ContentElementAlignment.BOTTOM_CENTER
                                                        ElementAlignment.BOTTOM_RIGHT -> ContentOpenHandler.ContentElementAlignment.BOTTOM_RIGHT
                                                    }
                                                } ?: ContentOpenHandler.ContentElementAlignment.TOP_LEFT,
                                            )
                                        },
                                )
                            },
                        )
                    },
                    tracking = trackingConfig
                )
                // Reached only with at least one issue, together with the presenter and display
                // settings gathered in the bundle.
                kioskContext.handleContentOpen(contentOpenParams, bundle)
            }
        }
    }

    /**
     * Resolves ids to issues by one of three paths; only the offline path can fail for lack of a
     * connection without trying the remote feed.
     */
    internal suspend fun filteredIssues(
        issueIds: List<String>,
        params: OpenContentParams
    ): List<Issue> {
        // skipSync uses only local data, whatever the connectivity.
        return if (params.skipSync) {
            this.loadFromDatabase(issueIds)
        } else if (!connectivityService.isConnected()) {
            val issues = this.loadFromDatabase(issueIds)
            // Connectivity is checked again after the database load, so an empty result throws
            // OfflineException only if the device is still offline.
            if (issues.isEmpty() && !connectivityService.isConnected()) {
                throw OfflineException()
            }
            issues
        } else {
            try {
                // Online, the remote feed is the source, and whatever it returns is used without
                // the database filtering.
                this.downloadableIssueService.loadFeed(issueIds).await()
            } catch (e: Exception) {
                // OfflineException passes through to the caller; any other failure is logged and
                // replaced by the database result.
                when (e) {
                    is OfflineException -> throw e
                    else -> {
                        logger.error(e) {
                            "Error getting issue details, falling back to local issues only: ${e.message}"
                        }
                        this.loadFromDatabase(issueIds)
                    }
                }
            }
        }
    }

    /**
     * The companion object provides the logger and the tracking keys that callers may not
     * override.
     */
    companion object : KLogging() {
        // Keys that may not be passed as optional tracking parameters
        private val reservedKeys = listOf(
            "ISSUE_ID",
            "ISSUE_NAME",
            "PUBLICATION_ID",
            "PUBLICATION_NAME",
            "PAGE_ID",
            "PAGE_LABEL",
            "PAGE_TITLE",
            "PAGE_SECTION",
            "PAGE_ALIAS",
            "PAGE_NUMBER",
            "PAGE_INDEX"
        )

        /**
         * Any uppercased key starting with one of these prefixes is rejected, in addition to the
         * exact keys above.
         */
        private val reservedPrefixes = listOf("PROPERTY_")
    }

    /**
     * Looks up each id in turn, awaiting each single lookup before the next, and keeps the input
     * order for the issues that survive.
     */
    internal suspend fun loadFromDatabase(issueIds: List<String>): List<Issue> {
        return issueIds.map {
            this.downloadableIssueService.loadIssue(it).await()
        }.mapNotNull {
            // A preview issue is kept only if it has contents, and a full catalog issue only if it
            // is locked and has issue contents; every other type or result is dropped.
            when (it) {
                is DatabaseCatalogPreviewIssue -> if (it.contents.isNotEmpty()) it else null
                is DatabaseCatalogIssue -> if (it.isLocked && it.issueContents.isNotEmpty()) it else null
                else -> null
            }
        }
    }
}
