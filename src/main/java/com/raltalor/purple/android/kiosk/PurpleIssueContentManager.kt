/*
 * Connects a ContentManager to kiosk issues. It turns content package states into IssueState
 * values (install state, download state, progress and failure cause) and drives adding,
 * re-indexing, downloading, stopping and deleting of issue packages. The constructor registers the
 * class as the content manager's listener, so each package state change arrives in
 * onContentPackageStateChanged, is rebuilt by buildIssueState, stored in issueStateCache, and
 * passed to IssueChangeListener instances when it differs from the cached value. Background
 * package jobs live in downloadJobs under the content id and remove their own entry when they end.
 * Many calls block on Rx results, so they must run off the main thread, and progress and error
 * callbacks are posted to the Android main thread.
 */
package com.raltalor.purple.android.kiosk

import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssue
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor
import com.raltalor.purple.android.config.SettingsStore
import com.raltalor.purple.android.content.ContentManager
import com.raltalor.purple.android.content.ContentManagerListener
import com.raltalor.purple.android.content.ContentPackageDownloadListener
import com.raltalor.purple.android.content.ContentPackageDownloader
import com.raltalor.purple.android.content.ContentPackageState
import com.raltalor.purple.android.content.ContentStorage
import com.raltalor.purple.android.content.DownloadException
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.ForbiddenException
import com.raltalor.purple.android.content.IssueDownloadFailedCause
import com.raltalor.purple.android.content.IssueDownloadState
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.content.PackageEvent
import com.raltalor.purple.android.content.PaymentRequiredException
import com.raltalor.purple.android.content.RequestFactory
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.content.manager.isContentFile
import com.raltalor.purple.android.content.manager.rootCause
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.kiosk.purple.model.IssueIdHelper
import com.raltalor.purple.android.packages.PackageMappers
import com.raltalor.purple.android.resourceids.StringIds
import com.raltalor.purple.android.tracking.events.IssueDownloadCancelledEvent
import com.raltalor.purple.android.tracking.events.IssueDownloadStartedEvent
import com.raltalor.xar.XarException
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mu.KLogging

class PurpleIssueContentManager(
    private val contentManager: ContentManager,
    private val entitlementManager: EntitlementManager,
    private val kioskConfigurationManager: AppConfig,
    private val settingsManager: SettingsStore,
    private val trackingService: AnalyticsTracker,
    private val downloadableIssueService: KioskContentSource,
    private val connectivityService: ConnectivityMonitor,
    private val urlProvider: RequestFactory
) : KioskRepository,
    ContentManagerListener,
    ContentPackageDownloadListener {

    companion object : KLogging()

    /**
     * Receives (contentId, before, after) from updateIssueStateCache. Being a copy-on-write set,
     * it lets addListener run while a notification loop iterates, and it ignores a listener that
     * is added twice.
     */
    private val issueStateListeners = CopyOnWriteArraySet<IssueChangeListener>()

    /**
     * Each listener gets the package id and throwable from onDownloadFailed, delivered on the main
     * thread.
     */
    private val contentPackageListeners = CopyOnWriteArraySet<ErrorListener>()

    /**
     * Gets per-package progress, bytes and total from onDownloadProgress, delivered on the main
     * thread.
     */
    private val issueListeners = CopyOnWriteArraySet<DownloadProgressListener>()

    /**
     * Keyed by content id alone, with the version stored inside each entry, so a newer version of
     * the same issue overwrites the older entry. A lookup for any other version misses and falls
     * back to a fresh build.
     */
    private val issueStateCache: ConcurrentHashMap<String, CachedIssueState> = ConcurrentHashMap(1_000)
    /**
     * Holds at most one running background job per content id. While an entry exists,
     * resolveInstallState reports INDEXING_QUEUED for an indexing package. Each job removes its
     * own entry in doFinally, and starters dispose any previous job for the id first.
     */
    private val downloadJobs = ConcurrentHashMap<String, Disposable>()

    /**
     * The listener fields are declared above this block, so they are already initialized if the
     * content manager calls back at once during registration.
     */
    init {
        contentManager.setSettings(urlProvider)
        contentManager.addListener(this)
        contentManager.setProgressListener(this)
    }

    /**
     * @return Installed for files which are completely installed and indexed, available for the user etc.
     */
    private fun resolveInstallState(
        contentPackageState: ContentPackageState,
        issueContentId: String,
        issueVersion: Int
    ): IssueInstallState {
        // Maps a package state to an install state, reading bundle states only for
        // IncompleteState. For example, three bundles with two content files complete and one
        // non-content file pending give PARTIALLY_INSTALLED.
        return when (contentPackageState) {
            is ContentPackageState.UnknownState -> IssueInstallState.NOT_INSTALLED
            ContentPackageState.StorageUnavailableState -> IssueInstallState.TEMPORARILY_UNAVAILABLE
            is ContentPackageState.IndexingFailedState -> IssueInstallState.INDEXING_FAILED
            is ContentPackageState.IndexingState -> {
                // The job found here comes from this class (started in clear or
                // queueIssueDownloads), which separates waiting work from indexing that is already
                // under way.
                if (downloadJobs.containsKey(issueContentId)) {
                    IssueInstallState.INDEXING_QUEUED
                } else {
                    IssueInstallState.INDEXING
                }
            }
            is ContentPackageState.IncompleteState -> {
                // Bundles are looked up with the version the caller asked for, which in
                // buildIssueState can differ from the package whose state was substituted.
                val bundles = contentManager.getBundles(issueContentId, issueVersion)

                // all() is true on an empty list, so an incomplete package with no bundles reports
                // COMPLETELY_INSTALLED.
                val allBundlesComplete = bundles.all { it.state == FileState.COMPLETE }

                if (allBundlesComplete) {
                    return IssueInstallState.COMPLETELY_INSTALLED
                }

                // Only paths accepted by isContentFile count here, so non-content bundles may
                // still be missing in the partial case. With no content files at all, all() again
                // returns true and gives PARTIALLY_INSTALLED.
                val rawFiles = bundles.filter { isContentFile(it.path) }
                val allRawFilesComplete = rawFiles.all { it.state == FileState.COMPLETE }

                if (allRawFilesComplete) {
                    IssueInstallState.PARTIALLY_INSTALLED
                } else {
                    IssueInstallState.INCOMPLETE
                }
            }
            ContentPackageState.CompleteState -> IssueInstallState.COMPLETELY_INSTALLED
        }
    }

    /**
     * Acts only when the direct cause of a DownloadException is ForbiddenException or
     * PaymentRequiredException; any other error, or a deeper cause, does nothing. It blocks the
     * calling thread while it loads the catalog issue, refreshes the entitlement login and, in
     * debug mode, restarts the download. Failures of the refresh or restart are logged and
     * swallowed, so the original error still propagates through the caller's doOnError chain.
     */
    private fun handleDownloadFailure(throwable: Throwable, contentPackage: ContentPackage) {
        if (throwable is DownloadException &&
            (throwable.cause is ForbiddenException || throwable.cause is PaymentRequiredException)
        ) {
            // The id is normalized before the catalog lookup. An empty result gives null, which
            // fails the type check below, so nothing happens.
            val issue = downloadableIssueService
                .loadIssue(IssueIdHelper.normalizeIssueId(contentPackage.id))
                .blockingGet()
            if (issue is DatabaseCatalogIssue) {
                // Only issues that list ENTITLEMENT among their purchase options trigger a login
                // refresh; other purchase routes are left as they are.
                if (issue.purchasedBy.contains(CatalogPurchaseOption.ENTITLEMENT)) {
                    try {
                        entitlementManager.refreshLogin().ignoreElement().blockingAwait()
                        if (kioskConfigurationManager.isDebugMode) {
                            contentManager.startDownload(contentPackage.id, contentPackage.version)
                                .blockingAwait()
                        }
                    } catch (e: Exception) {
                        logger.warn { "Could not verify login for failed download: ${contentPackage.displayName}" }
                    }
                }
            }
        }
    }

    /**
     * Always stores the new state with its version, even when the state is unchanged. Listeners
     * fire only when the state differs from the previous one. When no entry exists, the previous
     * state is a default IssueState(), so a first state equal to that default raises no
     * notification.
     */
    private fun updateIssueStateCache(contentId: String, version: Int, state: IssueState) {
        val stateBefore = issueStateCache[contentId]?.issueState ?: IssueState()
        issueStateCache[contentId] = CachedIssueState(
            contentId = contentId,
            version = version,
            issueState = state
        )
        if (stateBefore != state) {
            // Iterates over a HashSet copy, so listeners added or removed during the callbacks do
            // not change this round.
            for (listener in HashSet(issueStateListeners)) {
                listener.onItemsChanged(contentId, stateBefore, state)
            }
        }
    }

    /**
     * A null cause, meaning none was recorded, becomes UNKNOWN like the explicit UNKNOWN value.
     * The exhaustive when forces a new DownloadFailureCause value to be mapped here.
     */
    private fun mapDownloadFailureCause(cause: DownloadFailureCause?): IssueDownloadFailedCause {
        return when (cause) {
            null -> IssueDownloadFailedCause.UNKNOWN
            DownloadFailureCause.NETWORK -> IssueDownloadFailedCause.NETWORK
            DownloadFailureCause.INSUFFICIENT_SPACE -> IssueDownloadFailedCause.INSUFFICIENT_SPACE
            DownloadFailureCause.PAYMENT_REQUIRED -> IssueDownloadFailedCause.PAYMENT_REQUIRED
            DownloadFailureCause.NOT_FOUND -> IssueDownloadFailedCause.NOT_FOUND
            DownloadFailureCause.UNKNOWN -> IssueDownloadFailedCause.UNKNOWN
        }
    }

    private fun buildIssueState(
        contentPackageState: ContentPackageState,
        issueContentId: String,
        issueVersion: Int
    ): IssueState {
        // When this version has no package state, the state of the latest package with the same
        // content id is used instead, so an older download still shows as installed; the result
        // then carries updateAvailable = true.
        val actualState = if (contentPackageState is ContentPackageState.UnknownState) {
            // When no latest package exists, or none with this content id, the state stays
            // UnknownState and the issue reads as not installed with download IDLE.
            contentManager.findLatestPackage(issueContentId)?.let { otherPackage ->
                contentManager.getState(otherPackage.id, otherPackage.version)
            } ?: contentPackageState
        } else {
            contentPackageState
        }
        // Install state uses the substituted state but still the requested version's bundles.
        val installState = resolveInstallState(actualState, issueContentId, issueVersion)
        // Only IncompleteState and IndexingState carry live download activity. Complete,
        // storage-unavailable, unknown and indexing-failed states all report IDLE.
        val downloadState = when (actualState) {
            is ContentPackageState.UnknownState -> IssueDownloadState.IDLE
            is ContentPackageState.IndexingFailedState -> IssueDownloadState.IDLE
            is ContentPackageState.IndexingState -> if (actualState.downloadQueued) {
                IssueDownloadState.QUEUED
            } else {
                IssueDownloadState.IDLE
            }
            is ContentPackageState.IncompleteState -> {
                when {
                    actualState.downloadState == DownloadState.IDLE -> IssueDownloadState.IDLE
                    // The paused check must come before the plain QUEUED branch, otherwise a
                    // paused queue would read as QUEUED. A CANCELLING download is shown as
                    // PAUSING.
                    actualState.downloadState == DownloadState.QUEUED && actualState.paused -> IssueDownloadState.PAUSED
                    actualState.downloadState == DownloadState.QUEUED -> IssueDownloadState.QUEUED
                    actualState.downloadState == DownloadState.DOWNLOADING -> IssueDownloadState.DOWNLOADING
                    actualState.downloadState == DownloadState.CANCELLING -> IssueDownloadState.PAUSING
                    actualState.downloadState == DownloadState.FAILED -> IssueDownloadState.FAILED
                    else -> throw IllegalStateException("Cannot be not paused")
                }
            }
            ContentPackageState.CompleteState -> IssueDownloadState.IDLE
            ContentPackageState.StorageUnavailableState -> IssueDownloadState.IDLE
        }
        // Completeness wins over the stored progress. For example, an IncompleteState with
        // progress 97 whose bundles are all complete reports 100. Otherwise an incomplete package
        // reports its own progress, and every other non-complete state reports 0.
        val progress = when {
            installState == IssueInstallState.COMPLETELY_INSTALLED -> 100
            actualState is ContentPackageState.IncompleteState -> actualState.progress
            actualState == ContentPackageState.CompleteState -> 100
            else -> 0
        }
        // updateAvailable is true only when the requested version had no state and a package with
        // the same content id supplied one. A failure cause is set for an indexing failure, or for
        // an incomplete package whose download state is FAILED.
        return IssueState(
            installState = installState,
            downloadState = downloadState,
            downloadProgress = progress,
            updateAvailable = contentPackageState == ContentPackageState.UnknownState && actualState != ContentPackageState.UnknownState,
            failureCause = when (actualState) {
                is ContentPackageState.IndexingFailedState -> mapDownloadFailureCause(actualState.failureCause)
                is ContentPackageState.IncompleteState -> if (downloadState == IssueDownloadState.FAILED) {
                    mapDownloadFailureCause(actualState.failureCause)
                } else {
                    null
                }
                else -> null
            }
        )
    }

    /**
     * Returns at once and does its work in a GlobalScope coroutine on the IO dispatcher. For each
     * known package it seeds the state cache without notifying listeners, and it starts a
     * removePackage job for a package stuck in IndexingState with no job running. Downloads are
     * switched on only after the loop ends.
     */
    override fun clear() {
        GlobalScope.launch(Dispatchers.IO) {
            logger.debug { "Filling issue state cache" }
            for (contentPackage in contentManager.getPackages()) {
                val state = contentManager.getState(contentPackage.id, contentPackage.version)
                // Blocks on the catalog lookup. The cached entry is built and stored under the
                // catalog issue's version, not the package's own version, so a later
                // getIssueStateSuspending hits only for that version.
                val version = downloadableIssueService.loadIssue(IssueIdHelper.normalizeIssueId(contentPackage.id))
                    .blockingGet()?.version
                if (version != null) {
                    buildIssueState(state, contentPackage.id, version).let { issueState ->
                        logger.debug { "Filling issue state cache, ${contentPackage.displayName} -> $issueState" }
                        // Written directly rather than through updateIssueStateCache, so no
                        // IssueChangeListener is called while the cache is being filled.
                        issueStateCache[contentPackage.id] = CachedIssueState(contentPackage.id, version, issueState)
                    }
                } else {
                    logger.warn { "Unknown issue: $contentPackage" }
                }

                // Each job logs its errors and completes through onErrorComplete, so it always
                // reaches doFinally and clears its downloadJobs entry.
                if (state is ContentPackageState.IndexingState && downloadJobs[contentPackage.id] == null) {
                    downloadJobs.putIfAbsent(
                        contentPackage.id,
                        contentManager.removePackage(contentPackage)
                            .doFinally { downloadJobs.remove(contentPackage.id) }
                            .doOnError { e -> logger.error(e) { "Error indexing package $contentPackage: ${e.message}" } }
                            .onErrorComplete()
                            .subscribe()
                    )
                }
            }

            // Downloads are enabled once the cache has been filled for every package.
            contentManager.setDownloadsEnabled(true)
        }
    }

    /**
     * Blocks the caller until the storages are loaded.
     */
    override fun getIssues(): List<Storage> =
        contentManager.getStorages().blockingGet()

    override fun getIssue(id: String): Maybe<Storage> {
        return contentManager.findStorage(id)
    }

    override fun removeIssue(contentId: String): Completable {
        return contentManager.clearStorage(contentId)
    }

    override fun observeLatestIssue(): Single<Storage> =
        contentManager.getActiveStorage()

    override fun getIssueFiles(): List<ContentPackage> =
        contentManager.getPackages()

    /**
     * Delegates straight to the content manager without switching dispatcher.
     */
    override suspend fun getDownloadedIds(): List<String> {
        return contentManager.getPackageIds()
    }

    /**
     * A null issue completes at once. Otherwise, once the package for the content id is found, any
     * running job for it is disposed before the package is deleted, and the whole chain is
     * subscribed on the IO scheduler.
     */
    override fun updateIssueState(issue: Issue?, silent: Boolean): Completable {
        return if (issue == null) {
            Completable.complete()
        } else {
            contentManager.getPackage(issue.contentId)
                .doOnSuccess {
                    downloadJobs.remove(issue.contentId)?.dispose()
                }
                .flatMapCompletable { contentPackage -> contentManager.deletePackage(contentPackage) }
                .subscribeOn(Schedulers.io())
        }
    }

    override fun isIssueDownloaded(storage: Storage): Single<Boolean> {
        return contentManager.isStorageAvailable(storage)
    }

    override fun getIssueContent(contentId: String): ContentStorage {
        return contentManager.getStorageById(contentId)
    }

    /**
     * Uses the cache only when the cached version matches. For example, a cache entry for version
     * 3 and a request for version 4 builds a fresh state from getPackageState, and that state is
     * not stored.
     */
    override suspend fun getIssueStateSuspending(contentId: String, version: Int): IssueState {
        return issueStateCache[contentId]?.takeIf { it.version == version }?.issueState
            ?: contentManager.getPackageState(contentId, version).let { contentPackageState ->
                buildIssueState(contentPackageState, contentId, version)
            }
    }

    /**
     * Always rebuilds from the content manager's current state and never reads or writes the
     * cache.
     */
    override fun getPage(contentId: String, version: Int): IssueState {
        return contentManager.getState(contentId, version).let { contentPackageState ->
            buildIssueState(contentPackageState, contentId, version)
        }
    }

    override fun addListener(issueStateListener: IssueChangeListener) {
        issueStateListeners.add(issueStateListener)
    }

    /**
     * Posted to the main thread. The loop runs over a snapshot list of the listeners taken when
     * the task runs.
     */
    override fun onDownloadProgress(contentPackage: ContentPackage, progress: Int, bytes: Long, total: Long) {
        AndroidSchedulers.mainThread().scheduleDirect {
            for (listener in issueListeners.toList()) {
                listener.onProgress(contentPackage.id, progress, bytes, total)
            }
        }
    }

    /**
     * The new state is rebuilt with the package's own version and goes through
     * updateIssueStateCache, which decides whether listeners hear about it.
     */
    override fun onContentPackageStateChanged(
        contentPackage: ContentPackage,
        oldState: ContentPackageState,
        newState: ContentPackageState,
        extra: Any?
    ) {
        updateIssueStateCache(
            contentId = contentPackage.id,
            version = contentPackage.version,
            state = buildIssueState(newState, contentPackage.id, contentPackage.version)
        )
    }

    /**
     * Deferred, so the state is loaded when the Completable is subscribed, not when it is created.
     * Unknown versions either attach bundles to the installed package or replace bundles in the
     * storage before starting. A failed re-index is removed and restarted. An incomplete package
     * restarts unless it is already downloading. Indexing and complete packages finish at once,
     * and unavailable storage fails with IllegalStateException.
     */
    override fun startDownloadIssue(storage: Storage, issue: Issue): Completable {
        return Completable.defer(
            Callable {
                logger.info { "[${issue.url}] startDownloadIssue" }
                contentManager.loadState(issue.contentId, issue.version)
                    .subscribeOn(Schedulers.io())
                    .flatMapCompletable { contentPackageState ->
                        when (contentPackageState) {
                            ContentPackageState.UnknownState -> {
                                // A package already installed under this content id, typically an
                                // older version, gets the new bundles attached and a download
                                // started. This path does not fire IssueDownloadStartedEvent or
                                // call handleDownloadFailure.
                                if (contentManager.isPackageInstalled(issue.contentId)) {
                                    val contentPackage = PackageMappers.toContentPackage(issue, storage.id)
                                    val bundles = PackageMappers.getPackageBundles(issue)
                                    contentManager.attachBundles(contentPackage, bundles)
                                        .andThen(contentManager.startDownload(contentPackage.id, contentPackage.version))
                                } else {
                                    val contentPackage = PackageMappers.toContentPackage(issue, storage.id)
                                    val bundles = PackageMappers.getPackageBundles(issue)
                                    // Errors from replacing bundles are wrapped in
                                    // DownloadException. For a XarException, rootCause(throwable)
                                    // becomes the cause instead of the XarException itself, which
                                    // lets handleDownloadFailure see a Forbidden or
                                    // PaymentRequired cause directly.
                                    contentManager.replaceBundles(storage, contentPackage, bundles)
                                        .onErrorResumeNext { throwable ->
                                            if (throwable is XarException) {
                                                Completable.error(DownloadException(rootCause(throwable)))
                                            } else {
                                                Completable.error(DownloadException(throwable))
                                            }
                                        }
                                        .andThen(contentManager.startDownload(contentPackage.id, contentPackage.version))
                                        .doOnComplete { trackingService.trackEvent(IssueDownloadStartedEvent(issue)) }
                                        .doOnError { e -> handleDownloadFailure(e, contentPackage) }
                                }
                            }

                            is ContentPackageState.IndexingState -> Completable.complete()

                            is ContentPackageState.IndexingFailedState -> {
                                contentManager.removePackage(PackageMappers.toContentPackage(issue, storage.id))
                                    .onErrorResumeNext { throwable ->
                                        if (throwable is XarException) {
                                            Completable.error(DownloadException(rootCause(throwable)))
                                        } else {
                                            Completable.error(DownloadException(throwable))
                                        }
                                    }
                                    .andThen(contentManager.startDownload(issue.contentId, issue.version))
                            }

                            is ContentPackageState.IncompleteState -> {
                                // QUEUED, CANCELLING and FAILED all call startDownload again; only
                                // an active download is left alone.
                                when (contentPackageState.downloadState) {
                                    DownloadState.IDLE,
                                    DownloadState.QUEUED,
                                    DownloadState.CANCELLING,
                                    DownloadState.FAILED -> {
                                        contentManager.startDownload(issue.contentId, issue.version)
                                    }

                                    DownloadState.DOWNLOADING -> {
                                        Completable.complete()
                                    }
                                }
                            }

                            ContentPackageState.CompleteState -> Completable.complete()

                            ContentPackageState.StorageUnavailableState -> {
                                Completable.error(
                                    IllegalStateException("Cannot start download for temporarily unavailable storage")
                                )
                            }
                        }
                    }
            }
        ).subscribeOn(Schedulers.io())
    }

    /**
     * Batch version of startDownloadIssue. It runs on the IO dispatcher, classifies every issue
     * into an IssueAction from its current package state, and then acts on each group. Unlike the
     * single-issue path, QUEUED and storage-unavailable packages are skipped, and a failed index
     * is re-indexed rather than restarted.
     */
    override suspend fun queueIssueDownloads(issues: List<Issue>): Unit = withContext(Dispatchers.IO) {
        val issuesContentPackageState: Map<Issue, ContentPackageState> = issues.associateWith { issue ->
            contentManager.getState(issue.contentId, issue.version)
        }
        // Packages are indexed by id. A content id present here with no state for the requested
        // version means another version is installed, so the issue needs an update rather than a
        // fresh add.
        val contentPackages: Map<String, ContentPackage> = contentManager.getPackages().associateBy { it.id }

        val actions: List<IssueAction> = issuesContentPackageState.map { (issue, contentPackageState) ->
            when (contentPackageState) {
                ContentPackageState.UnknownState -> {
                    if (issue.contentId in contentPackages) {
                        IssueAction.NeedsUpdate(issue)
                    } else {
                        IssueAction.AddIssue(issue)
                    }
                }

                is ContentPackageState.IndexingState -> {
                    IssueAction.Skipped(issue)
                }

                is ContentPackageState.IndexingFailedState -> {
                    IssueAction.IndexIssue(issue)
                }

                is ContentPackageState.IncompleteState -> {
                    when (contentPackageState.downloadState) {
                        DownloadState.IDLE,
                        DownloadState.CANCELLING,
                        DownloadState.FAILED -> {
                            IssueAction.StartDownload(issue)
                        }

                        DownloadState.QUEUED,
                        DownloadState.DOWNLOADING -> {
                            IssueAction.Skipped(issue)
                        }
                    }
                }

                ContentPackageState.CompleteState -> {
                    IssueAction.Skipped(issue)
                }

                ContentPackageState.StorageUnavailableState -> {
                    IssueAction.Skipped(issue)
                }
            }
        }

        val addIssues = actions.filterIsInstance<IssueAction.AddIssue>()
        val indexIssues = actions.filterIsInstance<IssueAction.IndexIssue>()
        val needsUpdate = actions.filterIsInstance<IssueAction.NeedsUpdate>()
        val needsDownload = actions.filterIsInstance<IssueAction.StartDownload>()

        // Blocks once to resolve the storage, which is then used for every package built below.
        val storage = getCurrentIssue()

        val addIssuesBundles = addIssues.associate {
            PackageMappers.toContentPackage(it.issue, storage.id) to PackageMappers.getPackageBundles(it.issue)
        }

        val indexIssuesBundles = indexIssues.associate {
            PackageMappers.toContentPackage(it.issue, storage.id) to PackageMappers.getPackageBundles(it.issue)
        }

        val needsUpdateBundles = needsUpdate.associate {
            PackageMappers.toContentPackage(it.issue, storage.id) to PackageMappers.getPackageBundles(it.issue)
        }

        // New and re-indexed issues are registered in one call before any removal job for them
        // starts.
        contentManager.updateBundles(
            storage,
            addIssuesBundles + indexIssuesBundles
        )

        // Any job already running for a package is disposed and replaced by a removePackage job.
        // Errors are logged and swallowed, so one failing package does not fail the batch.
        for (contentPackage in (addIssuesBundles.keys + indexIssuesBundles.keys)) {
            downloadJobs.remove(contentPackage.id)?.dispose()
            if (downloadJobs[contentPackage.id] == null) {
                downloadJobs.putIfAbsent(
                    contentPackage.id,
                    contentManager.removePackage(contentPackage)
                        .doFinally { downloadJobs.remove(contentPackage.id) }
                        .doOnError { e -> logger.error(e) { "Error indexing package $contentPackage: ${e.message}" } }
                        .onErrorComplete()
                        .subscribe()
                )
            }
        }

        // Attaches the new bundles to the installed package and then starts its download as one
        // background job. Failures are only logged.
        for ((key, value) in needsUpdateBundles) {
            downloadJobs.remove(key.id)?.dispose()
            if (downloadJobs[key.id] == null) {
                downloadJobs.putIfAbsent(
                    key.id,
                    contentManager.attachBundles(key, value)
                        .andThen(contentManager.startDownload(key.id, key.version))
                        .doFinally { downloadJobs.remove(key.id) }
                        .doOnError { e -> logger.error(e) { "Error updating package $key: ${e.message}" } }
                        .onErrorComplete()
                        .subscribe()
                )
            }
        }

        // Each restart runs concurrently in this withContext scope. awaitAll rethrows the first
        // failure, which also cancels the remaining siblings. A start event is tracked only after
        // that issue's startDownloadSuspending returns normally.
        needsDownload.map { it.issue }.map { issue ->
            async {
                contentManager.startDownloadSuspending(issue.contentId, issue.version)
                trackingService.trackEvent(IssueDownloadStartedEvent(issue))
            }
        }.awaitAll()
    }

    /**
     * Filters the shared package event stream to this content id. State-change events use the
     * state they carry, while every other event re-reads the state for the requested version. The
     * loaded state is emitted first, each state is turned into an IssueState, and consecutive
     * equal values are dropped.
     */
    override fun observePage(contentId: String, version: Int): Observable<IssueState> {
        return contentManager.contentPackageEvents
            .filter { event ->
                when (event) {
                    is PackageEvent.PackageAdded -> event.contentPackage.id == contentId
                    is PackageEvent.PackageRemoved -> event.contentPackage.id == contentId
                    is PackageEvent.PackageUpdated -> event.newPackage.id == contentId
                    is PackageEvent.PackageStateChanged -> event.contentPackage.id == contentId
                    is PackageEvent.PackageDownloadProgressChanged -> event.contentPackage.id == contentId
                }
            }
            .serialize()
            .map { event ->
                when (event) {
                    is PackageEvent.PackageAdded,
                    is PackageEvent.PackageRemoved,
                    is PackageEvent.PackageDownloadProgressChanged,
                    is PackageEvent.PackageUpdated -> contentManager.getState(contentId, version)
                    is PackageEvent.PackageStateChanged -> event.newState
                }
            }
            .startWith(contentManager.loadState(contentId, version).toObservable())
            .map { state -> buildIssueState(state, contentId, version) }
            .distinctUntilChanged()
            .subscribeOn(Schedulers.computation())
    }

    override fun listIssueFiles(storage: Storage): Single<List<ContentPackage>> {
        return contentManager.getPackagesForStorage(storage)
    }

    /**
     * Deferred, so the running job is disposed only when the caller subscribes, just before the
     * package is removed.
     */
    override fun deleteDownload(issue: Issue): Completable {
        return Completable.defer(
            Callable {
                downloadJobs.remove(issue.contentId)?.dispose()
                contentManager.removePackageNow(issue.contentId)
            }
        )
    }

    /**
     * Disposes this class's job for the issue on subscribe and stops the download. A cancel event
     * is tracked only when the call is not silent and the stop reports true.
     */
    override fun updateDownload(issue: Issue, silent: Boolean): Completable {
        return contentManager.stopDownload(issue.contentId)
            .doOnSubscribe {
                downloadJobs.remove(issue.contentId)?.dispose()
            }
            .doOnSuccess(
                { downloadStopped ->
                    if (silent.not() && downloadStopped) {
                        trackingService.trackEvent(IssueDownloadCancelledEvent(issue))
                    }
                }
            )
            .ignoreElement()
    }

    /**
     * Deferred and subscribed on IO because getCurrentIssue blocks; the storage is resolved at
     * subscription time.
     */
    override fun downloadIssue(issue: Issue): Completable =
        Completable.defer { startDownloadIssue(getCurrentIssue(), issue) }.subscribeOn(Schedulers.io())

    /**
     * Registers an issue's bundles without starting a download. For an installed package with an
     * unknown version, bundles are attached only while connected, and offline the call completes
     * without doing anything. Unlike startDownloadIssue, unavailable storage here gets its bundles
     * replaced instead of failing. A failed index is removed for re-indexing, and all other states
     * complete at once.
     */
    fun addIssue(issue: Issue): Completable {
        return Completable.defer(
            Callable {
                logger.info { "[${issue.url}] addIssue" }
                // Blocks at subscription to resolve the storage, before the state is loaded.
                val storage = getCurrentIssue()
                contentManager.loadState(issue.contentId, issue.version)
                    .subscribeOn(Schedulers.io())
                    .flatMapCompletable { contentPackageState ->
                        when (contentPackageState) {
                            ContentPackageState.UnknownState -> {
                                val hasPackage = contentManager.isPackageInstalled(issue.contentId)
                                val contentPackage = PackageMappers.toContentPackage(issue, storage.id)
                                val bundles = PackageMappers.getPackageBundles(issue)
                                if (hasPackage) {
                                    if (connectivityService.isConnected()) {
                                        // attach the bundles to the already installed package
                                        contentManager.attachBundles(contentPackage, bundles)
                                    } else {
                                        // we cannot do anything at the moment
                                        Completable.complete()
                                    }
                                } else {
                                    contentManager.replaceBundles(storage, contentPackage, bundles)
                                        .onErrorResumeNext { throwable ->
                                            if (throwable is XarException) {
                                                Completable.error(DownloadException(rootCause(throwable)))
                                            } else {
                                                Completable.error(DownloadException(throwable))
                                            }
                                        }
                                        .doOnError { e -> handleDownloadFailure(e, contentPackage) }
                                }
                            }

                            is ContentPackageState.IndexingFailedState -> {
                                contentManager.removePackage(
                                    PackageMappers.toContentPackage(issue, storage.id)
                                )
                            }

                            ContentPackageState.StorageUnavailableState -> {
                                val contentPackage = PackageMappers.toContentPackage(issue, storage.id)
                                val bundles = PackageMappers.getPackageBundles(issue)
                                contentManager.replaceBundles(storage, contentPackage, bundles)
                                    .onErrorResumeNext { throwable ->
                                        if (throwable is XarException) {
                                            Completable.error(DownloadException(rootCause(throwable)))
                                        } else {
                                            Completable.error(DownloadException(throwable))
                                        }
                                    }
                                    .doOnError { e -> handleDownloadFailure(e, contentPackage) }
                            }

                            is ContentPackageState.IndexingState -> {
                                Completable.complete()
                            }

                            is ContentPackageState.IncompleteState,
                            ContentPackageState.CompleteState -> {
                                Completable.complete()
                            }
                        }
                    }
            }
        ).subscribeOn(Schedulers.io())
    }

    /**
     * Prefers the storage whose id is saved in settings, but only if it is found and currently
     * available. Otherwise it takes the first storage from the available-storage lists. If that
     * stream completes without emitting one, blockingFirst throws NoSuchElementException.
     */
    override fun getCurrentIssue(): Storage {
        return settingsManager.getStringSettingById(StringIds.selectedStorageId, null)?.let { issueContentId ->
            contentManager.findStorage(issueContentId).blockingGet()
                ?.takeIf { contentManager.isStorageAvailable(it).blockingGet() }
        } ?: contentManager.getAvailableStorages()
            .flatMapIterable { s -> s }.blockingFirst()
    }

    /**
     * handleDownloadFailure runs first on the callback thread and may block there. The error
     * listeners are notified afterwards on the main thread, over a snapshot list.
     */
    override fun onDownloadFailed(
        contentPackageDownloader: ContentPackageDownloader,
        contentPackage: ContentPackage,
        throwable: Throwable
    ) {
        handleDownloadFailure(throwable, contentPackage)

        AndroidSchedulers.mainThread().scheduleDirect {
            for (listener in contentPackageListeners.toList()) {
                listener.onError(contentPackage.id, throwable)
            }
        }
    }

    /**
     * Stores the version with the state so that cache reads can reject an entry that belongs to a
     * different version of the same content id.
     */
    data class CachedIssueState(
        val contentId: String,
        val version: Int,
        val issueState: IssueState
    )

    /**
     * The decision queueIssueDownloads makes for each issue. Skipped issues are collected but
     * never acted on, and each other subtype is handled in its own group.
     */
    sealed class IssueAction {

        data class AddIssue(override val issue: Issue) : IssueAction()

        data class IndexIssue(override val issue: Issue) : IssueAction()

        /**
         * An issue whose content id already has an installed package but no state for this
         * version; its bundles are attached and then downloaded.
         */
        data class NeedsUpdate(override val issue: Issue) : IssueAction()

        /**
         * An existing incomplete package whose download is idle, cancelling or failed, and which
         * is restarted concurrently.
         */
        data class StartDownload(override val issue: Issue) : IssueAction()

        data class Skipped(override val issue: Issue) : IssueAction()

        abstract val issue: Issue
    }
}
