package com.raltalor.purple.android.kiosk

import android.annotation.SuppressLint
import android.app.Application
import android.net.Uri
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.common.base.Optional
import com.google.common.base.Splitter
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.bookmarks.BookmarkStore
import com.raltalor.purple.android.account.AccountService
import com.raltalor.purple.android.catalog.CatalogSynchronizationWorker
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssue
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.content.IssueDownloadState
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.deeplink.DeepLinkPatterns
import com.raltalor.purple.android.preferences.PreferenceStore
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.entitlement.LogoutResult
import com.raltalor.purple.android.kiosk.purchases.BillingService
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.kiosk.purple.model.IssueIdHelper
import com.raltalor.purple.android.di.tracking.AppState
import com.raltalor.purple.android.di.tracking.ChangeStream
import com.raltalor.purple.android.tracking.events.IssueDeletedEvent
import com.raltalor.purple.android.tracking.events.IssueDownloadFailedEvent
import com.raltalor.purple.android.tracking.events.IssueDownloadedEvent
import com.raltalor.purple.android.tracking.events.IssuePreviewDownloadedEvent
import com.raltalor.purple.android.tracking.events.KioskMenuEntitlementLoginFailedEvent
import com.raltalor.purple.android.tracking.events.KioskMenuEntitlementLoginSucceededEvent
import com.raltalor.purple.android.ui2.FragmentFactory
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.regex.Pattern
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.rx2.asFlow
import mu.KLogging

class KioskController(
    private val accountService: AccountService,
    private val purchasesManager: BillingService,
    private val subscriptionCodesManager: SubscriptionCodesManager,
    private val graphQLCatalogRepository: GraphQLCatalogRepository,
    private val appLifecycleService: ChangeStream,
    private val application: Application,
    private val kioskContext: KioskBase,
    private val issueContentManager: KioskRepository,
    private val actionUrlManager: ActionUrlManager,
    private val entitlementManager: EntitlementManager,
    private val kioskConfigurationManager: AppConfig,
    private val softBookmarkManager: BookmarkStore,
    private val downloadableIssueService: KioskContentSource,
    private val trackingService: AnalyticsTracker,
    private val kioskFragmentFactory: FragmentFactory,
    private val persistentDataService: PreferenceStore
) : KioskDownloadController, IssueChangeListener, ActionUrlHandler {

    private val supervisorJob = SupervisorJob()

    private val coroutineScope = CoroutineScope(supervisorJob + Dispatchers.Main)

    sealed class SyncReason {
        object AccountChanged : SyncReason()
        object EntitlementChanged : SyncReason()
        object PurchasesChanged : SyncReason()
        object SubscriptionCodesChanged : SyncReason()
        data class Resume(val fullSync: Boolean) : SyncReason()
    }

    override fun downloadIssue(issueDb: Issue?, isAppTerminating: Boolean): Completable {
        if (issueDb == null) {
            return Completable.complete()
        }
        logger.debug { "deleteIssue -> $issueDb" }
        return issueContentManager.updateDownload(issueDb, isAppTerminating)
            .andThen(cleanupIssue(issueDb))
            .andThen(issueContentManager.updateIssueState(issueDb, isAppTerminating))
            .andThen(graphQLCatalogRepository.deleteIssue(issueDb.id))
            .andThen(graphQLCatalogRepository.deletePreviewIssue(issueDb.id))
            .doOnComplete {
                val url = issueDb.url
                softBookmarkManager.removeSoftBookmark(url)
                val optionalUrl: Optional<String> =
                    softBookmarkManager.observeLastContentId().blockingGet()
                if (optionalUrl.isPresent && url == optionalUrl.get()) {
                    softBookmarkManager.clearLastContentId().subscribe()
                }
                if (!isAppTerminating && issueDb is DatabaseCatalogIssue) {
                    trackingService.trackEvent(IssueDeletedEvent(issueDb))
                }
            }.subscribeOn(Schedulers.io())
    }

    @SuppressLint("CheckResult")
    override fun onItemsChanged(
        contentId: String,
        oldIssueState: IssueState,
        newIssueState: IssueState
    ) {
        val issueId = IssueIdHelper.normalizeIssueId(contentId)
        downloadableIssueService.loadIssue(issueId)
            .subscribeOn(Schedulers.io())
            .flatMapCompletable { loadedIssue ->
                if (oldIssueState.downloadState == IssueDownloadState.DOWNLOADING && newIssueState.downloadState == IssueDownloadState.FAILED) {
                    Completable.fromAction {
                        trackingService.trackEvent(IssueDownloadFailedEvent(loadedIssue))
                    }
                } else if (oldIssueState.installState != IssueInstallState.COMPLETELY_INSTALLED && newIssueState.installState == IssueInstallState.COMPLETELY_INSTALLED) {
                    if (loadedIssue.isHidden) {
                        Completable.fromAction {
                            trackingService.trackEvent(
                                IssuePreviewDownloadedEvent(loadedIssue)
                            )
                        }
                    } else if (loadedIssue is DatabaseCatalogIssue) {
                        Completable.fromAction {
                            trackingService.trackEvent(IssueDownloadedEvent(loadedIssue))
                        }.andThen(downloadIssue(loadedIssue.cache, true))
                    } else Completable.complete()
                } else {
                    Completable.complete()
                }
            }.subscribe()
    }

    override fun getSupportedActionUrls(): List<Pattern> {
        val result: MutableList<Pattern> = ArrayList()
        if (kioskConfigurationManager.isPushEnabled()) {
            result.add(DeepLinkPatterns.entitlementLoginPerform)
            result.add(DeepLinkPatterns.entitlementLogoutPerform)
            if (kioskConfigurationManager.isDebugMode()) {
                result.add(DeepLinkPatterns.oauthStart)
                result.add(DeepLinkPatterns.oauthCancel)
            }
        }
        return result
    }

    @SuppressLint("CheckResult")
    override fun handleActionUrl(actionUrl: ActionUrl): Boolean {
        val actionUri: Uri = actionUrl.actionUri
        val uriString = actionUri.toString()

        if (DeepLinkPatterns.entitlementLoginPerform.matcher(uriString).matches()) {
            val token = actionUri.getQueryParameter("token")
            val roles = actionUri.getQueryParameter("roles")
            if (token != null && roles != null) {
                val kioskUsername = actionUri.getQueryParameter("login_name")
                val refreshToken = actionUri.getQueryParameter("refresh_token")
                val successUrl = actionUri.getQueryParameter("success_url")
                if (!TextUtils.isEmpty(kioskUsername)) {
                    entitlementManager.setUsername(kioskUsername)
                }
                val rolesList = Splitter.on(",").trimResults()
                    .splitToList(roles)
                val kioskSyncCompletable =
                    entitlementManager.login(token, refreshToken, kioskUsername, rolesList)
                        .ignoreElement()
                kioskSyncCompletable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).doOnComplete {
                        if (entitlementManager.isPending) {
                            logger.debug("Still logging in after subscription check")
                            entitlementManager.finishLogin()
                            if (!TextUtils.isEmpty(successUrl)) {
                                logger.debug("Success url provided, calling handleActionUrl")
                                actionUrlManager.handleActionUrl(successUrl)
                            }
                            trackingService.trackEvent(KioskMenuEntitlementLoginSucceededEvent())
                        } else {
                            trackingService.trackEvent(KioskMenuEntitlementLoginFailedEvent())
                            logger.warn("Not logged in anymore after kiosk sync - login information was not correct")
                        }
                    }.subscribe(
                        { },
                        { throwable: Throwable -> logger.error(throwable) { "Error during kiosk sync" } }
                    )
                return true
            } else {
                logger.warn("Entitlement login not possible, token or roles are missing")
                return true
            }
        } else if (DeepLinkPatterns.entitlementLogoutPerform.matcher(uriString).matches()) {
            val successUrl = actionUri.getQueryParameter("success_url")
            Completable.fromAction {
                entitlementManager.logout().onErrorReturnItem(LogoutResult.Failure).blockingGet()
                stop().onErrorResumeNext { Completable.complete() }.onErrorComplete().blockingAwait()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        handleStartupNavigation(successUrl)
                    },
                    { throwable: Throwable ->
                        logger.warn("Error during logout: {}", throwable)
                        handleStartupNavigation(successUrl)
                    }
                )
            return true
        } else if (DeepLinkPatterns.oauthCancel.matcher(uriString).matches()) {
            return true
        }
        return false
    }

    private fun handleStartupNavigation(successUrl: String?) {
        val userOverviewAvailable =
            kioskConfigurationManager.isTocEnabled() && kioskConfigurationManager.isSearchEnabled()
        if (userOverviewAvailable) {
            val initialFragment =
                kioskFragmentFactory.createFragment(LoginMode.APP_START_LOGIN)
            kioskContext.showFragment(initialFragment)
        } else if (!successUrl.isNullOrBlank()) {
            actionUrlManager.handleActionUrl(successUrl)
        }
    }

    private fun shouldSyncCatalog(): Boolean {
        val lastSync = persistentDataService.getLong(CATALOG_LAST_SYNC, 0)
        return lastSync < System.currentTimeMillis() - 24.hours.inWholeMilliseconds
    }

    private fun startListeningForCatalogChanges() {
        val accountEvents = accountService.events.map {
            SyncReason.AccountChanged
        }

        val loggedInEvents =
            entitlementManager.loginState.drop(1).scan(
                EntitlementManager.LoginState.LOGGED_OUT to
                        EntitlementManager.LoginState.LOGGED_OUT
            ) { pair, state ->
                pair.second to state
            }.filter { (prevState, state) ->
                (prevState == EntitlementManager.LoginState.LOGGING_OUT &&
                        state == EntitlementManager.LoginState.LOGGED_OUT) ||
                        (prevState == EntitlementManager.LoginState.LOGGING_IN &&
                                state == EntitlementManager.LoginState.LOGGED_IN)
            }.map {
                SyncReason.EntitlementChanged
            }

        val purchasesChanges = purchasesManager.getPurchaseEvents().map { SyncReason.PurchasesChanged }

        val subscriptionCodeChanges = subscriptionCodesManager
            .subscriptionCodesChanges()
            .asFlow()
            .map { SyncReason.SubscriptionCodesChanged }

        val productCodesChanges = appLifecycleService
            .observeChanges()
            .asFlow()
            .filter { it == AppState.Resumed }
            .map { SyncReason.Resume(fullSync = shouldSyncCatalog()) }

        merge(
            accountEvents,
            loggedInEvents,
            purchasesChanges,
            subscriptionCodeChanges,
            productCodesChanges
        )
            .onEach { enqueueCatalogSync(it) }
            .catch { e -> logger.error(e) { "Error during catalog change events: ${e.message}" } }
            .launchIn(coroutineScope)
    }

    private fun enqueueCatalogSync(syncReason: SyncReason) {
        val fullSync = (syncReason as? SyncReason.Resume)?.fullSync ?: true
        val inputData = Data.Builder()
            .putBoolean("full_sync", fullSync)
            .build()

        val workManager = WorkManager.getInstance(application)

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val synchronizationWork = OneTimeWorkRequestBuilder<CatalogSynchronizationWorker>()
            .setConstraints(constraints)
            .setInputData(inputData)
            .build()

        workManager.enqueueUniqueWork(
            CATALOG_SYNCHRONIZATION_WORK_NAME,
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            synchronizationWork
        )
    }

    override fun start() {
        issueContentManager.addListener(this)
        actionUrlManager.addActionUrlHandler(this)
        startListeningForCatalogChanges()
        enqueueCatalogSync(SyncReason.Resume(fullSync = shouldSyncCatalog()))
    }

    override fun stop(): Completable {
        return graphQLCatalogRepository
            .getAllIssues()
            .subscribeOn(Schedulers.io())
            .flatMapIterable { t -> t }
            .filter(DatabaseCatalogIssue::deleteOnLogout)
            .flatMapCompletable { issueToDelete: DatabaseCatalogIssue ->
                downloadIssue(issueToDelete, true)
            }
    }

    fun cleanupIssue(issue: Issue): Completable {
        return issueContentManager.observePage(issue)
            // passes once the issue is fully installed or its download is no longer running
            .filter { (installState, downloadState) ->
                (installState != IssueInstallState.PARTIALLY_INSTALLED && installState != IssueInstallState.INCOMPLETE) ||
                        downloadState == IssueDownloadState.IDLE ||
                        downloadState == IssueDownloadState.PAUSED ||
                        downloadState == IssueDownloadState.FAILED
            }
            .take(1) // only once and then complete
            .ignoreElements()
            .timeout(5, TimeUnit.SECONDS)
            .doOnError {
                logger.error { "Error waiting for download idle" }
            }
            .onErrorComplete()
    }

    companion object : KLogging() {
        private const val CATALOG_SYNCHRONIZATION_WORK_NAME = "catalogSynchronization"

        const val CATALOG_LAST_SYNC = "catalog_last_sync"
    }
}
