/*
 * Bridges catalog requests from a WebView page to the app's catalog, download, billing and account
 * services. Query methods parse the page's JSON params with Gson and run the repository call
 * inside runCallback, which receives the page's callbackId. Download-control methods build RxJava
 * chains and register them with subscribeCompletable under the same callbackId in the shared
 * disposables map. Listener methods register event streams with subscribeEvent under fixed keys,
 * and the matching remove methods dispose them by key. Parameter errors found before any async
 * work are posted to mainHandler as a JSON error result for that callback.
 */
package com.raltalor.purple.android.ui.web.catalog

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.account.AccountService
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssue
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogPreviewIssue
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.catalog.graphql.CatalogGraphqlMappingsKt
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.IssueState
import com.raltalor.purple.android.kiosk.KioskBase
import com.raltalor.purple.android.kiosk.KioskDownloadController
import com.raltalor.purple.android.kiosk.KioskFragmentHost
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.kiosk.purchases.BillingService
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.kiosk.purple.model.ContentIds
import com.raltalor.purple.android.kiosk.purple.model.IssueIdHelper
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface
import com.raltalor.purple.android.ui.web.ErrorResult
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.JsonParseErrorMessage
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.toErrorResult
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import mu.KLogging
import java.util.concurrent.TimeUnit

internal class CatalogJavaScriptInterface @JvmOverloads constructor(
    webView: WebView,
    private val kioskContext: KioskBase,
    internal val catalogRepository: GraphQLCatalogRepository,
    internal val kioskManager: KioskDownloadController,
    internal val issueContentManager: KioskRepository,
    private val kioskPurchasesManager: BillingService,
    private val subscriptionCodesManager: SubscriptionCodesManager,
    private val entitlementManager: EntitlementManager,
    private val issueCleanupManager: KioskFragmentHost,
    private val connectivityService: ConnectivityMonitor,
    private val accountService: AccountService,
    private val uiScheduler: Scheduler = AndroidSchedulers.mainThread()
) : BaseJavascriptInterface(webView) {

    /**
     * Merges four change sources into one payload-less stream that the page receives as
     * "catalog.invalidation" events. Each source is mapped to Unit, so the page learns only that
     * something changed, never what changed.
     */
    @JavascriptInterface
    fun addInvalidationListener() {
        // Emits only when the login state actually changes
        val loginStateChanges = entitlementManager
            .observeLoginState()
            .scan(EntitlementManager.LoginState.LOGGED_OUT to EntitlementManager.LoginState.LOGGED_OUT) { (_, previous), current ->
                previous to current
            }
            .filter { (previous, current) -> previous != current }
            .doOnNext { logger.debug { "Login state changed: $it" } }
            .map { Unit }

        // Adapts the billing service's listener API to an Observable. setCancellable unregisters
        // the same listener instance when the subscription is disposed, so the billing service
        // stops calling into a stream nobody reads.
        val purchaseChanges = Observable.create<Unit> { emitter ->
            val listener = PurchaseCallback(emitter)
            kioskPurchasesManager.addListener(listener)
            emitter.setCancellable {
                kioskPurchasesManager.removeListener(listener)
            }
        }
            .doOnNext { logger.debug { "Purchases changed" } }

        // Subscription code changes carry a value, but only the fact of the change is forwarded.
        val subscriptionCodeChanges = subscriptionCodesManager.subscriptionCodesChanges()
            .doOnNext { logger.debug { "Subscription codes changed" } }
            .map { Unit }

        // asObservable turns the account event stream into an Rx Observable so it can be merged
        // with the other three sources.
        val accountChanges = accountService.events.asObservable()
            .doOnNext { logger.debug { "Account changed: $it" } }
            .map { Unit }

        // Under Rx merge semantics, an error from any one source terminates the whole merged
        // stream. doOnError only logs it, so the page stops getting invalidations after such an
        // error.
        val invalidations = Observable.merge(
            loginStateChanges,
            purchaseChanges,
            subscriptionCodeChanges,
            accountChanges
        )
            .observeOn(uiScheduler)
            .doOnError { logger.warn { "Error: $it" } }

        // The fixed key "invalidation" is what removeInvalidationListener looks up.
        disposables["invalidation"] = subscribeEvent(invalidations, "catalog.invalidation")
    }

    /**
     * The page gets at most one state per issue/page pair. take(1) completes after the first
     * state, and the timeout fails the stream if none arrives within OBSERVE_TIMEOUT_MS.
     */
    @JavascriptInterface
    fun addIssueStateListener(params: String) {
        // This method has no callbackId, so unparsable params are dropped silently after
        // parseParams logs them.
        val stateParams = parseParams(params, IssueStateParams::class.java) ?: return
        val issueId = stateParams.issueId
        // For example, issueId "abc" with pageId "3" gives the key "issueState_abc_3".
        // removeIssueStateListener must build the identical key.
        val key = "issueState_${issueId}_${stateParams.pageId}"
        // A second request for the same pair while the first is still registered is ignored, so
        // there is only one subscription per key.
        if (disposables.containsKey(key)) {
            return
        }

        // The content key is built from publicationId and issueId, while the mapped state is
        // tagged with the bare issueId the page sent.
        val issueStates = issueContentManager
            .observePage(ContentIds.buildKey(stateParams.publicationId, issueId), stateParams.pageId)
            .take(1)
            .timeout(OBSERVE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .map { issueState ->
                CatalogGraphqlMappingsKt.toCatalogIssueState(issueState, issueId)
            }
            .observeOn(uiScheduler)
        disposables[key] = subscribeEvent(issueStates, key)
    }

    /**
     * Resolves the id as a full issue first and as a preview issue second. It completes
     * kioskManager.download for that issue before calling catalogRepository.deleteIssue with the
     * issue's own id. If download fails, deleteIssue is never reached.
     */
    @JavascriptInterface
    fun deleteIssue(callbackId: String, params: String?) {
        val controlParams = parseParams(params, DownloadControlParams::class.java)
        // JavascriptInterface methods are called on the WebView's bridge thread, so the error
        // result is posted to mainHandler before sendResult runs.
        if (controlParams == null) {
            mainHandler.post {
                sendResult(
                    callbackId,
                    gson.toJson(IllegalArgumentException("No valid params provided").toErrorResult())
                )
            }
            return
        }

        // issueId is nullable in the params class, so a parsed object can still lack it. Both null
        // and blank ids take this path.
        val issueId = controlParams.issueId
        if (issueId.isNullOrBlank()) {
            mainHandler.post {
                sendResult(
                    callbackId,
                    gson.toJson(IllegalArgumentException("No issueId provided").toErrorResult())
                )
            }
            return
        }

        // The preview lookup is only subscribed when the full-issue lookup completes empty.
        val issue = catalogRepository
            .getIssueById(issueId).cast(Issue::class.java)
            .switchIfEmpty(catalogRepository.getPreviewIssueById(issueId).cast(Issue::class.java))

        // onErrorResumeNext sits before flatMapCompletable. It therefore turns an empty lookup, or
        // any lookup error, into NOT_FOUND, while failures from download or deleteIssue reach the
        // page unchanged.
        disposables[callbackId] = subscribeCompletable(
            issue.toSingle()
                .onErrorResumeNext { _: Throwable ->
                    Single.error<Issue>(
                        JavascriptApiException(
                            code = "NOT_FOUND",
                            message = "Issue not found"
                        )
                    )
                }
                .flatMapCompletable { purpleIssue ->
                    kioskManager.download(purpleIssue).andThen(
                        catalogRepository.deleteIssue(purpleIssue.id)
                    )
                }
                .observeOn(uiScheduler),
            callbackId
        )
    }

    /**
     * Deletes ids one after another. Each failure is caught and recorded for its own id, so one
     * bad id does not stop the rest. With ids ["a","b"] where "b" throws, the result maps a to
     * DeleteIssueResult(true) and b to DeleteIssueResult(false, UNKNOWN).
     */
    @JavascriptInterface
    fun deleteIssues(callbackId: String, params: String?) {
        GlobalScope.runCallback(callbackId) {
            val deleteParams = parseParams(params, DeleteIssuesParams::class.java)
            // Missing or unparsable params yield an empty id list and so an empty result map, not
            // an error.
            val result = deleteParams?.issueIds.orEmpty().map { issueId ->
                try {
                    catalogRepository.deleteIssue(issueId).await()
                    DeleteResult.Deleted(issueId)
                } catch (error: Exception) {
                    DeleteResult.DeleteIssueFailure(issueId, DeleteIssueError.UNKNOWN, error)
                }
            }
            // associate keeps the last entry for a repeated id.
            DeleteIssuesResult(result.associate { it.issueId to it.toDeleteIssueResult() })
        }
    }

    /**
     * Params are optional here: missing or invalid JSON falls back to a default
     * GetCategoriesParams. A null issuesParams passes null for all four nested issue arguments.
     */
    @JavascriptInterface
    fun getCategories(callbackId: String, params: String?) {
        coroutineScope.runCallback(callbackId) {
            val categoriesParams =
                parseParams(params, GetCategoriesParams::class.java) ?: GetCategoriesParams()
            // The repository query runs on the IO dispatcher, and its return value is what
            // runCallback hands back for the callbackId.
            withContext(Dispatchers.IO) {
                catalogRepository.getCategories(
                    categoryFilter = categoriesParams.categoryFilter,
                    categoryComparators = categoriesParams.sort,
                    first = categoriesParams.first,
                    after = categoriesParams.after,
                    includeIssues = categoriesParams.includeIssues,
                    issueFilter = categoriesParams.issuesParams?.issueFilter,
                    issueComparators = categoriesParams.issuesParams?.sort,
                    issueFirst = categoriesParams.issuesParams?.first,
                    issueAfter = categoriesParams.issuesParams?.after
                )
            }
        }
    }

    /**
     * Unlike the other query methods, this one requires both the params object and its issues
     * list. The messages given to validateNotNull name whichever was missing.
     */
    @JavascriptInterface
    fun getIssueStates(callbackId: String, params: String?) {
        coroutineScope
            .runCallback(callbackId) {
                val issueStateParams = validateNotNull(parseParams(params, GetIssueStatesParams::class.java)) {
                    "No valid params provided"
                }

                val issues = validateNotNull(issueStateParams.issues) { "No issues provided" }

                // Local files are keyed by their normalized id, but the lookup below uses
                // issue.issueId exactly as the page sent it. An id that is not already in
                // normalized form will miss.
                val issuesById = issueContentManager.getIssueFiles()
                    .associateBy { IssueIdHelper.normalizeIssueId(it.id) }

                // An issue with no local file, or whose getPage returns null, is reported as
                // NOT_INSTALLED. The result map is keyed by the page's issueId, and a repeated id
                // keeps its last entry.
                issues.associate { issue ->
                    issue.issueId to CatalogGraphqlMappingsKt.toCatalogIssueState(
                        issuesById[issue.issueId]
                            ?.let { issueContentManager.getPage(it.id, issue.pageId) }
                            ?: IssueState(IssueInstallState.NOT_INSTALLED),
                        issue.issueId
                    )
                }
            }
    }

    /**
     * Default GetIssuesParams are used when params are absent or unparsable, so a bare call asks
     * the repository with all-null filter, sort and paging.
     */
    @JavascriptInterface
    fun getIssues(callbackId: String, params: String?) {
        coroutineScope.runCallback(callbackId) {
            val issueParams = parseParams(params, GetIssuesParams::class.java) ?: GetIssuesParams()
            withContext(Dispatchers.IO) {
                catalogRepository.getIssues(
                    issueFilter = issueParams.issueFilter,
                    issueComparators = issueParams.sort,
                    first = issueParams.first,
                    after = issueParams.after
                )
            }
        }
    }

    /**
     * Loads full and preview issues concurrently as two async children of the IO context, and both
     * must finish before the result is built. If either fails, the other is cancelled by the
     * enclosing scope and the failure propagates to runCallback.
     */
    @JavascriptInterface
    fun getLocalIssues(callbackId: String) {
        coroutineScope.runCallback(callbackId) {
            withContext(Dispatchers.IO) {
                val issues = async {
                    // Each issue's install state is looked up one item at a time through the
                    // suspending extension near the end of the class.
                    catalogRepository.getAllIssuesList().map { issue ->
                        CatalogMappers.toLocalCatalogIssue(issue, issue.catalogIssueState())
                    }
                }
                val previewIssues = async {
                    catalogRepository.getAllPreviewIssuesList().map { previewIssue ->
                        CatalogMappers.toLocalCatalogPreviewIssue(previewIssue, previewIssue.catalogPreviewIssueState())
                    }
                }
                GetLocalIssuesResult(issues.await(), previewIssues.await())
            }
        }
    }

    /**
     * Only the active purchase types from the app catalog metadata reach the page.
     */
    @JavascriptInterface
    fun getMetadata(callbackId: String) {
        coroutineScope.runCallback(callbackId) {
            withContext(Dispatchers.IO) {
                GetCatalogMetadataResult(activePurchaseTypes = catalogRepository.appCatalogMetadata().activePurchases)
            }
        }
    }

    /**
     * Both params and a non-blank productId are required. The repository's products object is
     * copied field by field into GetProductsResult.
     */
    @JavascriptInterface
    fun getProducts(callbackId: String, params: String?) {
        coroutineScope.runCallback(callbackId) {
            val productsParams = validateNotNull(parseParams(params, GetProductsParams::class.java)) {
                "No valid params provided"
            }
            val productId = validateNotBlank(productsParams.productId) { "No productId provided" }
            withContext(Dispatchers.IO) {
                val products = catalogRepository.getProducts(productId)
                GetProductsResult(
                    issues = products.issues,
                    publicationProducts = products.publicationProducts,
                    subscriptions = products.subscriptions
                )
            }
        }
    }

    /**
     * Falls back to default params when none parse, so filter, unlockable-issue limit and paging
     * are all left to the repository's handling of nulls.
     */
    @JavascriptInterface
    fun getPublicationProducts(callbackId: String, params: String?) {
        coroutineScope.runCallback(callbackId) {
            val productProductParams = parseParams(params, GetPublicationProductsParams::class.java)
                ?: GetPublicationProductsParams()
            withContext(Dispatchers.IO) {
                catalogRepository.getPublicationProducts(
                    publicationProductFilter = productProductParams.publicationProductFilter,
                    maxUnlockableIssues = productProductParams.maxUnlockableIssues,
                    unlockableIssuesFilter = productProductParams.unlockableIssuesFilter,
                    first = productProductParams.first,
                    after = productProductParams.after
                )
            }
        }
    }

    /**
     * Logs the raw params string before parsing, so unparsable input is visible in debug logs as
     * well as in parseParams' error log.
     */
    @JavascriptInterface
    fun getPublications(callbackId: String, params: String?) {
        logger.debug { "getPublications(callbackId=$callbackId, params=$params)" }
        coroutineScope.runCallback(callbackId) {
            val publicationParams =
                parseParams(params, GetPublicationsParams::class.java) ?: GetPublicationsParams()
            withContext(Dispatchers.IO) {
                catalogRepository.getPublications(
                    publicationFilter = publicationParams.publicationFilter,
                    sort = publicationParams.sort,
                    first = publicationParams.first,
                    after = publicationParams.after,
                    includeIssues = publicationParams.includeIssues,
                    issueFilter = publicationParams.issuesParams?.issueFilter,
                    issueComparators = publicationParams.issuesParams?.sort,
                    issueFirst = publicationParams.issuesParams?.first,
                    issueAfter = publicationParams.issuesParams?.after
                )
            }
        }
    }

    /**
     * Optional params again; an absent filter and absent paging pass straight through as nulls.
     */
    @JavascriptInterface
    fun getSubscriptions(callbackId: String, params: String?) {
        coroutineScope.runCallback(callbackId) {
            val subscriptionParams =
                parseParams(params, GetSubscriptionsParams::class.java) ?: GetSubscriptionsParams()
            withContext(Dispatchers.IO) {
                catalogRepository.getSubscriptions(
                    subscriptionFilter = subscriptionParams.subscriptionFilter,
                    first = subscriptionParams.first,
                    after = subscriptionParams.after
                )
            }
        }
    }

    /**
     * Uses the same full-then-preview lookup as deleteIssue, then cancels the issue's download
     * through issueContentManager. Success or error of that Completable goes to the callback.
     */
    @JavascriptInterface
    fun pauseDownload(callbackId: String, params: String?) {
        val controlParams = parseParams(params, DownloadControlParams::class.java)
        if (controlParams == null) {
            mainHandler.post {
                sendResult(
                    callbackId,
                    gson.toJson(
                        IllegalArgumentException(
                            "No valid params provided"
                        ).toErrorResult()
                    )
                )
            }
            return
        }

        val issueId = controlParams.issueId
        if (issueId.isNullOrBlank()) {
            mainHandler.post {
                sendResult(
                    callbackId,
                    gson.toJson(IllegalArgumentException("No issueId provided").toErrorResult())
                )
            }
            return
        }

        val issue = catalogRepository
            .getIssueById(issueId).cast(Issue::class.java)
            .switchIfEmpty(catalogRepository.getPreviewIssueById(issueId).cast(Issue::class.java))

        disposables[callbackId] = subscribeCompletable(
            issue
                .flatMapCompletable { purpleIssue ->
                    issueContentManager.cancelDownload(purpleIssue)
                }
                .observeOn(uiScheduler),
            callbackId
        )
    }

    /**
     * Reuses DeleteIssuesParams for its issueIds list, and only full issues are looked up, not
     * previews. A Maybe that completes empty awaits to null and is reported as NOT_DOWNLOADING.
     * Any thrown exception becomes UNKNOWN for that id alone.
     */
    @JavascriptInterface
    fun pauseDownloads(callbackId: String, params: String?) {
        coroutineScope.runCallback(callbackId) {
            val pauseParams = parseParams(params, DeleteIssuesParams::class.java)
            val issueIds = pauseParams?.issueIds.orEmpty()
            PauseDownloadsResult(issueIds.map { issueId ->
                try {
                    val issue = catalogRepository.getIssueById(issueId).cast(Issue::class.java).await()
                    if (issue == null) {
                        PauseDownloadResult.PauseDownloadFailure(issueId, PauseDownloadError.NOT_DOWNLOADING)
                    } else {
                        issueContentManager.cancelDownload(issue).await()
                        PauseDownloadResult.DownloadPaused(issueId)
                    }
                } catch (error: Exception) {
                    PauseDownloadResult.PauseDownloadFailure(issueId, PauseDownloadError.UNKNOWN, error)
                }
            }.associate { it.issueId to it.toDeleteIssueResult() })
        }
    }

    /**
     * Disposes and unregisters the invalidation stream; it does nothing if no listener is
     * registered.
     */
    @JavascriptInterface
    fun removeInvalidationListener() {
        disposables.remove("invalidation")?.dispose()
    }

    /**
     * Unparsable params return silently, and an unknown key is a no-op.
     */
    @JavascriptInterface
    fun removeIssueStateListener(params: String) {
        val stateParams = parseParams(params, IssueStateParams::class.java) ?: return
        val key = "issueState_${stateParams.issueId}_${stateParams.pageId}"
        disposables.remove(key)?.dispose()
    }

    /**
     * Null params skip parsing entirely and fail the null check. searchValue is required, while
     * every search option may be null and is passed through as such.
     */
    @JavascriptInterface
    fun search(callbackId: String, params: String?) {
        coroutineScope.runCallback(callbackId) {
            val searchParams = validateNotNull(
                params?.let { rawParams ->
                    parseParams(rawParams, SearchParams::class.java)
                }
            ) { "No valid params provided" }
            val searchValue = validateNotNull(searchParams.searchValue) { "No searchValue provided" }
            val searchOptions = searchParams.searchOptions
            withContext(Dispatchers.IO) {
                // searchIssues returns an Rx source, which is awaited inside the IO context so
                // runCallback receives the plain result.
                catalogRepository.searchIssues(
                    phrase = searchValue,
                    findAll = searchOptions?.findAll,
                    fuzzy = searchOptions?.fuzzy,
                    sortPages = searchOptions?.sortPages,
                    sortBy = searchOptions?.sortBy,
                    issueFilter = searchParams.issueFilter,
                    first = searchParams.first,
                    after = searchParams.after
                ).await()
            }
        }
    }

    /**
     * Checks run in a fixed order: params, then issueId, then connectivity. Each failure posts an
     * ErrorResult with code ILLEGAL_ARGUMENTS or NETWORK and stops before any repository access,
     * so an offline call with a bad id reports the id error.
     */
    @JavascriptInterface
    fun startDownload(callbackId: String, params: String?) {
        val controlParams = parseParams(params, DownloadControlParams::class.java)
        if (controlParams == null) {
            mainHandler.post {
                sendResult(
                    callbackId,
                    gson.toJson(
                        ErrorResult(
                            "ILLEGAL_ARGUMENTS",
                            "No valid params provided"
                        )
                    )
                )
            }
            return
        }

        val issueId = controlParams.issueId
        if (issueId.isNullOrBlank()) {
            mainHandler.post {
                sendResult(
                    callbackId,
                    gson.toJson(ErrorResult("ILLEGAL_ARGUMENTS", "No valid issueId provided"))
                )
            }
            return
        }

        if (!connectivityService.isConnected) {
            mainHandler.post {
                sendResult(
                    callbackId,
                    gson.toJson(ErrorResult("NETWORK", "No internet connection available"))
                )
            }
            return
        }

        // Fetches a one-item local page for the id. An empty page makes first() throw inside
        // flatMap, and Rx turns that into an error for the callback.
        val issue = catalogRepository
            .getLocalIssuesPage(listOf(issueId))
            .flatMap { issues -> Single.just(issues.nodes.first()) }
            .map<Issue> { localIssue ->
                localIssue.cache?.takeIf { it.id == issueId } ?: localIssue
            }
            .flatMap<Issue> { catalogIssue ->
                when (catalogIssue) {
                    is DatabaseCatalogIssue -> {
                        // A full issue must be purchased before it is saved; an unpurchased one
                        // fails with PAYMENT_REQUIRED and is never saved or downloaded.
                        when (catalogIssue.isPurchased) {
                            false -> Single.error(
                                JavascriptApiException(
                                    code = "PAYMENT_REQUIRED",
                                    message = "Issue is not purchased"
                                )
                            )

                            true -> catalogRepository.saveIssueAsync(catalogIssue)
                        }
                    }

                    is DatabaseCatalogPreviewIssue -> {
                        catalogRepository.savePreviewIssueAsync(catalogIssue)
                    }

                    else -> {
                        // Any other Issue subtype is treated as NOT_FOUND.
                        Single.error(
                            JavascriptApiException(
                                code = "NOT_FOUND",
                                message = "Issue not found"
                            )
                        )
                    }
                }
            }

        // The saved issue starts downloading. Only after that completes is the cleanup check run,
        // and its result is observed on uiScheduler so showFragment runs on the UI thread.
        // ignoreElement leaves the page with just completion or error.
        disposables[callbackId] = subscribeCompletable(
            issue
                .flatMapCompletable { downloadableIssue ->
                    issueContentManager.downloadIssue(downloadableIssue)
                        .doOnComplete { logger.debug { "Download started" } }
                }
                .andThen(issueCleanupManager.isCleanupRequired())
                .observeOn(uiScheduler)
                .doOnSuccess { shouldShow ->
                    if (shouldShow) {
                        kioskContext.showFragment(issueCleanupManager.currentFragment)
                    }
                }
                .ignoreElement(),
            callbackId
        )
    }

    /**
     * Batch form of startDownload, run on the IO dispatcher. The ids come from the params' codes
     * field, and connectivity is checked only after params validate. The cleanup dialog is
     * launched separately, and the per-id statuses are returned without waiting for it.
     */
    @JavascriptInterface
    fun startDownloads(callbackId: String, params: String?) {
        GlobalScope.runCallback(callbackId, Dispatchers.IO) {
            val downloadParams = validateNotNull(parseParams(params, DownloadParams::class.java)) {
                "No valid params provided"
            }
            val issueIds = validateNotEmpty(downloadParams.codes) { "No issueIds provided" }

            if (!connectivityService.isConnected) {
                throw JavascriptApiException(
                    code = "NETWORK",
                    message = "No internet connection available"
                )
            }

            val localIssues = catalogRepository.getLocalIssueDetails(issueIds)
            val issuesById = localIssues.associateBy { it.id }
            // Previews are indexed by their own id, taken from each local issue's cache, so a
            // requested id can match either a full issue or a cached preview.
            val previewIssuesById = localIssues.mapNotNull { it.cache }.associateBy { it.id }

            // A full-issue match wins over a preview with the same id. An id matching neither
            // becomes NotFound.
            val lookups = issueIds.map { issueId ->
                val localIssue = issuesById[issueId]
                if (localIssue != null) {
                    IssueLookup.Found(issueId, localIssue)
                } else {
                    previewIssuesById[issueId]?.let { IssueLookup.Found(issueId, it) }
                        ?: IssueLookup.NotFound(issueId)
                }
            }

            val notFoundIssues = ArrayList<DownloadIssueResult.NotFound>()
            val paymentRequiredIssues = ArrayList<DownloadIssueResult.PaymentRequired>()
            val failedIssues = ArrayList<DownloadIssueResult.UnknownError>()
            val startedIssues = ArrayList<DownloadIssueResult.Success>()
            val issuesToSave = ArrayList<DatabaseCatalogIssue>()
            val previewIssuesToSave = ArrayList<DatabaseCatalogPreviewIssue>()

            for (lookup in lookups) {
                val issueId = lookup.issueId
                when (lookup) {
                    is IssueLookup.Found -> {
                        val issue = lookup.issue
                        // Branch order matters. A full issue with no contents is UNKNOWN even if
                        // unpurchased, and only then is purchase checked. For example, an
                        // unpurchased full issue with no contents reports UNKNOWN, not
                        // PAYMENT_REQUIRED.
                        when {
                            issue is DatabaseCatalogIssue && issue.issueContents.isEmpty() ->
                                failedIssues.add(DownloadIssueResult.UnknownError(issueId))

                            issue is DatabaseCatalogIssue && !issue.isPurchased ->
                                paymentRequiredIssues.add(DownloadIssueResult.PaymentRequired(issueId))

                            issue is DatabaseCatalogPreviewIssue && issue.contents.isEmpty() ->
                                failedIssues.add(DownloadIssueResult.UnknownError(issueId))

                            issue is DatabaseCatalogPreviewIssue -> previewIssuesToSave.add(issue)

                            issue is DatabaseCatalogIssue -> issuesToSave.add(issue)

                            else -> failedIssues.add(DownloadIssueResult.UnknownError(issueId))
                        }
                    }

                    is IssueLookup.NotFound -> notFoundIssues.add(DownloadIssueResult.NotFound(issueId))
                }
            }

            // Success ids come from the issues returned by saveIssues and savePreviewIssues, so
            // only issues the repository hands back are queued and reported as started.
            startedIssues.addAll(
                catalogRepository.saveIssues(issuesToSave).map { DownloadIssueResult.Success(it.id, it) }
            )
            startedIssues.addAll(
                catalogRepository.savePreviewIssues(previewIssuesToSave)
                    .map { DownloadIssueResult.Success(it.id, it) }
            )
            // All saved issues are queued for download in one call.
            issueContentManager.queueIssueDownloads(startedIssues.map { it.issue })

            val startedResults = startedIssues.map { StartDownloadResult.DownloadStarted(it.issueId) }
            val failedResults = ArrayList<StartDownloadResult.Error>()
            for (notFoundIssue in notFoundIssues) {
                failedResults.add(StartDownloadResult.Error(notFoundIssue.issueId, StartDownloadError.NOT_FOUND))
            }
            for (paymentRequiredIssue in paymentRequiredIssues) {
                failedResults.add(
                    StartDownloadResult.Error(paymentRequiredIssue.issueId, StartDownloadError.PAYMENT_REQUIRED)
                )
            }
            for (failedIssue in failedIssues) {
                failedResults.add(StartDownloadResult.Error(failedIssue.issueId, StartDownloadError.UNKNOWN))
            }

            // The cleanup check runs in coroutineScope without being awaited, so the result below
            // is returned before any dialog appears. The dialog itself is shown on the main
            // dispatcher.
            coroutineScope.launch {
                val shouldShowDialog = issueCleanupManager.isCleanupRequired().await()
                if (shouldShowDialog) {
                    withContext(Dispatchers.Main) {
                        kioskContext.showFragment(issueCleanupManager.currentFragment)
                    }
                }
            }

            // For example, ids [a, b, c], where a is a purchased full issue with contents, b is an
            // unpurchased full issue with contents, and c is unknown, give a as
            // IssueDownloadStatus(true), b as (false, PAYMENT_REQUIRED) and c as (false,
            // NOT_FOUND).
            StartDownloadsResult(
                (startedResults + failedResults).associate { result ->
                    result.issueId to when (result) {
                        is StartDownloadResult.DownloadStarted -> IssueDownloadStatus(true)
                        is StartDownloadResult.Error -> IssueDownloadStatus(false, result.errorCode)
                    }
                }
            )
        }
    }

    /**
     * Re-saves local issues without starting downloads and returns no result value. A preview is
     * saved when its id was requested and it has contents. Otherwise the full issue is saved when
     * it is purchased and has contents, and anything else is skipped without being reported.
     */
    @JavascriptInterface
    fun syncLocalIssues(callbackId: String, params: String?) {
        GlobalScope.runCallbackWithoutResult(callbackId, Dispatchers.IO) {
            val syncParams = validateNotNull(parseParams(params, SyncLocalIssuesParams::class.java)) {
                "No valid params provided"
            }
            val issueIds = validateNotEmpty(syncParams.issueIds) { "No issueIds provided" }
            if (!connectivityService.isConnected) {
                throw JavascriptApiException(
                    code = "NETWORK",
                    message = "No internet connection available"
                )
            }

            withContext(Dispatchers.IO) {
                val localIssues = catalogRepository.getLocalIssueDetails(issueIds)

                // Saves are awaited one at a time, so the first failing save stops the loop and
                // fails the callback, and later issues are not saved.
                for (issue in localIssues) {
                    val preview = issue.cache
                    if (preview != null && issueIds.contains(preview.id) && preview.contents.isNotEmpty()) {
                        catalogRepository.savePreviewIssueAsync(preview).await()
                    } else if (issue.isPurchased && issue.issueContents.isNotEmpty()) {
                        catalogRepository.saveIssueAsync(issue).await()
                    }
                }
            }
        }
    }

    /**
     * Defined as member extensions because they need issueContentManager. The state is looked up
     * by contentId and version, then tagged with the catalog id.
     */
    private suspend fun DatabaseCatalogIssue.catalogIssueState() =
        CatalogGraphqlMappingsKt.toCatalogIssueState(issueContentManager.getIssueStateSuspending(contentId, version), id)

    private suspend fun DatabaseCatalogPreviewIssue.catalogPreviewIssueState() =
        CatalogGraphqlMappingsKt.toCatalogIssueState(issueContentManager.getIssueStateSuspending(contentId, version), id)

    // Returns null (after logging) when the JSON cannot be parsed
    private inline fun <reified T> BaseJavascriptInterface.parseParams(
        params: String?,
        type: Class<T>
    ): T? {
        // Gson returns null for null input, so absent params also come back as null. Only
        // JsonSyntaxException is caught here; other exceptions from fromJson propagate to the
        // caller.
        return try {
            gson.fromJson(params, type)
        } catch (error: JsonSyntaxException) {
            // Logs through the ui.web package logger, not this class's companion logger.
            com.raltalor.purple.android.ui.web.logger.error(JsonParseErrorMessage(params, error))
            null
        }
    }

    /**
     * Used only by startDownloads to pair each requested id with the local issue or preview it
     * resolved to, or to mark it missing.
     */
    sealed class IssueLookup {
        abstract val issueId: String

        data class Found(override val issueId: String, val issue: Issue) : IssueLookup()
        data class NotFound(override val issueId: String) : IssueLookup()
    }

    /**
     * Per-id outcome of deleteIssues. The cause is kept for failures but dropped by
     * toDeleteIssueResult, so the page sees only success and the error code.
     */
    sealed class DeleteResult {
        abstract val issueId: String

        data class Deleted(override val issueId: String) : DeleteResult()
        data class DeleteIssueFailure(
            override val issueId: String,
            val errorCode: DeleteIssueError,
            val cause: Throwable? = null
        ) : DeleteResult()

        /** The page's per-issue entry. */
        fun toDeleteIssueResult() = when (this) {
            is Deleted -> DeleteIssueResult(true)
            is DeleteIssueFailure -> DeleteIssueResult(false, errorCode)
        }
    }

    /**
     * Per-id outcome of pauseDownloads. It is mapped into the same DeleteIssueResult type as
     * deletions, so the page reads both batch results the same way.
     */
    sealed class PauseDownloadResult {
        abstract val issueId: String

        data class DownloadPaused(override val issueId: String) : PauseDownloadResult()
        data class PauseDownloadFailure(
            override val issueId: String,
            val errorCode: PauseDownloadError,
            val cause: Throwable? = null
        ) : PauseDownloadResult()

        /** The page's per-issue entry. */
        fun toDeleteIssueResult() = when (this) {
            is DownloadPaused -> DeleteIssueResult(true)
            is PauseDownloadFailure -> DeleteIssueResult(false, errorCode)
        }
    }

    /**
     * Final per-id status in startDownloads, built from the intermediate buckets and then reduced
     * to IssueDownloadStatus.
     */
    sealed class StartDownloadResult {
        abstract val issueId: String

        data class DownloadStarted(override val issueId: String) : StartDownloadResult()
        data class Error(
            override val issueId: String,
            val errorCode: StartDownloadError,
            val cause: Throwable? = null
        ) : StartDownloadResult()
    }

    /**
     * Intermediate buckets in startDownloads. Only Success carries the saved Issue, which is the
     * object handed to queueIssueDownloads.
     */
    sealed class DownloadIssueResult {
        data class Success(val issueId: String, val issue: Issue) : DownloadIssueResult()
        data class NotFound(val issueId: String) : DownloadIssueResult()
        data class PaymentRequired(val issueId: String) : DownloadIssueResult()
        data class UnknownError(
            val issueId: String,
            val cause: Throwable? = null
        ) : DownloadIssueResult()
    }

    /**
     * The companion's KLogging supplies the logger used above. OBSERVE_TIMEOUT_MS bounds how long
     * addIssueStateListener waits for the first page state before its stream errors.
     */
    companion object : KLogging() {
        private const val OBSERVE_TIMEOUT_MS = 1000L
    }
}
