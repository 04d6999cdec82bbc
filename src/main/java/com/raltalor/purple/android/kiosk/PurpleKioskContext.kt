/*
 * Kiosk context that hands the injected services to the KioskBase hooks and reacts to startup,
 * login-state changes and issue messages. Each onResume rebuilds the component, registers this
 * object as listener on the content store and initialises WorkManager once per process with the
 * injected worker factory. completeCallback runs the startup work on the io scheduler. It tells
 * the caller about success only after both that work and the base initialization have finished,
 * which two AtomicBooleans shared by the nested callback classes track. Login changes and issue
 * messages end in showFragment, which either hands the fragment to a MainView or restarts
 * activityClass with the fragment's class name and arguments.
 */
package com.raltalor.purple.android.kiosk

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.common.collect.Iterables
import com.google.common.collect.Lists
import com.raltalor.purple.android.MainView
import com.raltalor.purple.android.account.AccountService
import com.raltalor.purple.android.catalog.CatalogWorkerFactory2
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.commons.network.UrlQueryBuilder
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.content.MessageListener
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.entitlement.LoginStateChange
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.kiosk.purchases.BillingService as KioskContentLoader
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager
import com.raltalor.purple.android.kiosk.purple.billing.BillingService
import com.raltalor.purple.android.kiosk.purple.model.ExtendedIssue
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.preferences.ExtendedPreferenceStore as SecurePersistentDataService
import com.raltalor.purple.android.preferences.PreferenceStore as PersistentDataService
import com.raltalor.purple.android.resourceids.R
import com.raltalor.purple.android.resourceids.AppMenuResources
import com.raltalor.purple.android.ui2.ErrorDialogFragment
import com.raltalor.purple.android.ui2.FragmentFactory
import com.raltalor.purple.android.ui2.PurpleKioskFragment
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import de.psdev.licensesdialog.model.Notice
import mu.KLogging
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Provider

class PurpleKioskContext(application: Application) : KioskBase(application),
    MessageListener, NavigatorProvider {

    companion object : KLogging() {
        /** WorkManager is one per process and may be initialised only once. */
        private val workManagerInitialized = AtomicBoolean()
    }

    @Inject
    internal lateinit var kioskConfigurationManager: AppConfig

    @Inject
    internal lateinit var kioskFragmentFactory: FragmentFactory

    @Inject
    internal lateinit var mEntitlementManager: EntitlementManager

    @Inject
    internal lateinit var mIssueContentManager: KioskRepository

    @Inject
    internal lateinit var mKioskManager: KioskDownloadController

    @Inject
    internal lateinit var _issueCleanupManager: KioskFragmentHost

    @Inject
    internal lateinit var _downloadableIssueService: KioskContentSource

    @Inject
    internal lateinit var purpleActivityTracker: ActivityTracker

    /**
     * Replaced with a new component on every initKioskContextComponent call, so getNavigator
     * always returns the latest one; reading it before the first assignment throws, as with any
     * lateinit property.
     */
    protected lateinit var mKioskContextComponent: KioskComponent2

    /**
     * Stays null until the first getNotices call and is never cleared afterwards.
     */
    private var mCachedNotices: Collection<Notice>? = null

    @Inject
    internal lateinit var mKioskPurchasesManager: KioskContentLoader

    @Inject
    internal lateinit var mSubscriptionCodesManager: SubscriptionCodesManager

    @Inject
    internal lateinit var _accountService: AccountService

    @Inject
    internal lateinit var mPersistentDataService: PersistentDataService

    @Inject
    internal lateinit var mSecurePersistentDataService: SecurePersistentDataService

    @Inject
    internal lateinit var urlQueryBuilder: UrlQueryBuilder

    @Inject
    internal lateinit var billingService: BillingService

    @Inject
    internal lateinit var mDaggerWorkerFactory: CatalogWorkerFactory2

    @Inject
    internal lateinit var kioskService: KioskFragmentHost

    @Inject
    internal lateinit var actionUrlHandler: PurpleKioskActionUrlHandler

    @Inject
    lateinit var graphQLCatalogRepositoryProvider: Provider<GraphQLCatalogRepository>

    override fun getNavigator(): KioskComponent2 {
        return mKioskContextComponent
    }

    /**
     * Returns the same KioskFragmentHost that handleContentOpen notifies through onIssueOpen, not
     * the separately injected kioskService.
     */
    override fun getKioskRouter(): KioskFragmentHost {
            return _issueCleanupManager
        }
    override fun getKioskScreen(): KioskRepository {
            return mIssueContentManager
        }
    /**
     * A new map is built on every call. For example, a version string "5.1" and an scm string
     * "abc" give the single entry Kiosk -> "5.1 (abc)".
     */
    override fun getKioskParameters(): Map<String, String> {
            val stringIds = HashMap<String, String>()
            val kioskVersion = mApplication.getString(R.string.purple_kiosk_version)
            val scmVersion = mApplication.getString(R.string.purple_kiosk_scm_version)
            val kioskTitleSuffix = String.format("%s (%s)", kioskVersion, scmVersion)

            stringIds["Kiosk"] = kioskTitleSuffix

            return stringIds
        }
    override fun getKioskUrl(): String {
            return "PurpleKiosk"
        }

    override fun getKioskFragmentClass(): Class<out KioskFragment> {
        return PurpleKioskFragment::class.java
    }

    override fun getKioskSession(): KioskDownloadController {
        return mKioskManager
    }

    override fun getKioskContentLoader(): KioskContentLoader {
        return mKioskPurchasesManager
    }

    override fun getEntitlementManager(): EntitlementManager {
        return mEntitlementManager
    }

    /**
     * Notices are read from resources once: section 1 comes first, then section 2. If both are
     * empty, the cache holds an empty non-null list, so they are not read again.
     */
    override fun getNotices(): Collection<Notice> {
        if (mCachedNotices == null) {
            val resources = mApplication.resources
            val firstSection =
                loadNotices(resources, AppMenuResources.NOTICES_SECTION_1)
            val secondSection =
                loadNotices(resources, AppMenuResources.NOTICES_SECTION_2)

            mCachedNotices = Lists.newArrayList(Iterables.concat(firstSection, secondSection))
        }

        // The wrapper is read-only, so callers cannot change the shared cache through it.
        return Collections.unmodifiableCollection(mCachedNotices)
    }

    override fun getKioskPermissions(): SubscriptionCodesManager {
        return mSubscriptionCodesManager
    }

    /**
     * The component is rebuilt on every resume, so the injected fields are only usable after the
     * first resume; WorkManager is initialized on the first one only.
     */
    override fun onResume() {
        super.onResume()
        initKioskContextComponent()

        // The provider may yield null, in which case no listener is registered on this resume.
        val entitlementManagerWeakReference = contentStoreProvider.get()
        entitlementManagerWeakReference?.setListener(this)

        // The configuration is built on every resume but is used only by the first call that wins
        // the flag below.
        val builder = Configuration.Builder()
        builder.setWorkerFactory(mDaggerWorkerFactory)
        // getAndSet makes exactly one caller per process see false, so WorkManager.initialize,
        // which throws if called a second time, runs only once.
        if (!workManagerInitialized.getAndSet(true)) {
            WorkManager.initialize(mApplication, builder.build())
        }
    }

    protected fun initKioskContextComponent() {
        val builder = KioskComponentImpl.builder()
        builder.application(mApplication)
        builder.kioskContext(this)

        // The field is assigned before initialize runs, so anything initialize reaches through
        // this context already sees the new component.
        mKioskContextComponent = builder.build()
        mKioskContextComponent.initialize(this)
    }

    /**
     * Passes errors straight through. On success it records the base initialization in successFlag
     * and forwards onSuccess only if the startup work has already set completionFlag; otherwise
     * CompletionAction forwards it later.
     */
    internal class CreateCallbackWrapper(
        private val successFlag: AtomicBoolean,
        private val completionFlag: AtomicBoolean,
        private val callback: KioskBase.KioskCallback
    ) : KioskBase.KioskCallback {

        override fun onError(e: Exception) {
            callback.onError(e)
        }

        override fun onSuccess() {
            successFlag.set(true)
            if (completionFlag.get()) {
                callback.onSuccess()
            }
        }
    }

    /**
     * KioskCallback.onError takes an Exception, so any Throwable from the startup Completable is
     * wrapped before it is passed on.
     */
    internal class CreateErrorHandler(private val callback: KioskBase.KioskCallback) :
        Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            logger.warn("Error during onCreate: {}", throwable.message, throwable)
            callback.onError(Exception(throwable))
        }

    }

    /**
     * The counterpart of CreateCallbackWrapper: it runs after the startup work completes and
     * reports success only if the base initialization has already succeeded.
     */
    private class CompletionAction(
        private val successFlag: AtomicBoolean,
        private val callback: KioskBase.KioskCallback
    ) :
        Action {

        override fun run() {
            if (successFlag.get()) {
                callback.onSuccess()
            }
        }
    }

    /**
     * Order example: if the base succeeds first, initialized becomes true but completed is still
     * false, so nothing is sent; when the work completes, completed is set and CompletionAction
     * sees initialized true and calls onSuccess. In the reverse order, CompletionAction does
     * nothing and the wrapper's onSuccess sends success. Either way onSuccess is sent once, by
     * whichever side finishes second.
     */
    override fun completeCallback(createCallback: KioskBase.KioskCallback) {
        val completed = AtomicBoolean()
        val initialized = AtomicBoolean()
        // The wrapper receives initialized as its success flag and completed as its completion
        // flag.
        super.completeCallback(CreateCallbackWrapper(initialized, completed, createCallback))

        // Success is reported after the startup work, provided the base initialization has finished
        var observable = Completable.fromAction(object : Action {
            override fun run() {
                // Runs on the io scheduler because of subscribeOn below, not on the caller's
                // thread.
                val deviceId = sessionProvider.get().deviceId
                mSecurePersistentDataService.delete(deviceId)
                mKioskManager.start()
                // Changes are observed on the main thread because the handler may start activities
                // or show fragments; distinctUntilChanged drops a change equal to the one before
                // it.
                mEntitlementManager.loginStateChanges
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .subscribe(object : Consumer<LoginStateChange> {

                        override fun accept(loginStateChange: LoginStateChange) {
                            logger.debug("Entitlement Status changed: {}", loginStateChange)
                            // A change with reason NONE is skipped before any configuration is
                            // read.
                            if (loginStateChange.reason == EntitlementManager.LoginStateChangeReason.NONE) {
                                logger.debug("Ignore initial login state change")
                                return
                            }

                            val loginState = loginStateChange.loginState
                            val reason = loginStateChange.reason
                            val loggedOut =
                                loginState == EntitlementManager.LoginState.LOGGED_OUT
                            val invalidCredentials =
                                loginState == EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS
                            val tocEnabled = kioskConfigurationManager.isTocEnabled
                            val searchEnabled = kioskConfigurationManager.isSearchEnabled
                            val debugModeEnabled = kioskConfigurationManager.isDebugMode
                            val relogin =
                                reason === EntitlementManager.LoginStateChangeReason.AUTOMATIC

                            // The first branch takes precedence. Logged out with TOC and search on
                            // and debug off gives APP_START_LOGIN. Invalid credentials with debug
                            // on and reason AUTOMATIC fails the first test and gives RELOGIN.
                            // Logged out with search off shows nothing.
                            if ((loggedOut || invalidCredentials) && tocEnabled && searchEnabled && !debugModeEnabled) {
                                val fragment =
                                    kioskFragmentFactory.createFragment(LoginMode.APP_START_LOGIN)
                                showFragment(fragment)
                            } else if (invalidCredentials && relogin) {
                                val fragment =
                                    kioskFragmentFactory.createFragment(LoginMode.RELOGIN)
                                showFragment(fragment)
                            }
                        }
                    })
                // Called after the login subscription is set up, still inside the io action.
                mIssueContentManager.clear()
            }
        })

        // The action runs on io. doOnComplete sits after observeOn, so completed is set on the
        // main thread just before CompletionAction checks initialized there.
        observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { completed.set(true) }
        observable.subscribe(CompletionAction(initialized, createCallback), CreateErrorHandler(createCallback))
    }

    /**
     * Loads the issue on io and, on the main thread, shows an ErrorDialogFragment only for an
     * ExtendedIssue; any other Issue type produces only a warning.
     */
    override fun onMessage(issueId: String) {
        val observable = _downloadableIssueService.loadIssue(issueId)
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<Issue> {

                    override fun accept(issue: Issue) {
                        if (issue is ExtendedIssue) {
                            val fragment = ErrorDialogFragment.newInstance()
                            showFragment(fragment)
                        } else {
                            logger.warn(
                                "Could not show access denied dialog for unknown issue with id: {}",
                                issueId
                            )
                        }
                    }
                },
                AccessDeniedErrorHandler(issueId)
            )
    }

    override fun getAccountManager(): AccountService {
        return _accountService
    }

    /**
     * Returns false and does nothing when the top activity cannot open content. Otherwise every
     * requested issue id is passed to onIssueOpen before the activity handles the request.
     */
    override suspend fun handleContentOpen(
        params: ContentOpenHandler.OpenContentParams,
        optionalExtras: Bundle
    ): Boolean {
        // Only the current top activity is asked; if it cannot open content, the issue host is not
        // notified and false tells the caller nothing was handled.
        val activity = purpleActivityTracker.topActivity
        if (activity is ContentOpenHandler) {
            // With an empty issueIds list no notification is sent, but the request still goes to
            // the activity and true is returned.
            for (issueId in params.issueIds) {
                _issueCleanupManager.onIssueOpen(issueId)
            }

            activity.handleContentOpen(params, optionalExtras)
            return true
        }
        return false
    }

    override fun getContentDownloader(): KioskContentSource {
        return _downloadableIssueService
    }

    /**
     * A MainView top activity shows the fragment itself. Any other activity starts activityClass
     * with the fragment's class name and arguments, so state not held in the arguments is not
     * carried over. With no tracked activity the fragment is dropped with a warning.
     */
    override fun showFragment(fragment: Fragment) {
        val activity = purpleActivityTracker.topActivity
        if (activity is MainView) {
            activity.showFragment(fragment)
        } else if (activity != null) {
            val className = fragment.javaClass.name
            val arguments = fragment.arguments
            val intent = Intent(activity, activityClass)
            intent.putExtra("EXTRA_TARGET_FRAGMENT_CLASSNAME", className)
            intent.putExtra("EXTRA_TARGET_FRAGMENT_ARGS", arguments)
            // Together with SINGLE_TOP, an existing instance of activityClass in the task has the
            // activities above it finished and receives this intent instead of a new instance
            // being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            activity.startActivity(intent)
        } else {
            logger.warn("No Activity context available to open fragment: {}", fragment)
        }
    }

    /**
     * Used as the error consumer in onMessage, so a failed issue load ends in a warning only and
     * no dialog is shown.
     */
    internal class AccessDeniedErrorHandler(private val issueId: String) :
        Consumer<Throwable> {

        override fun accept(t: Throwable) {
            logger.warn(
                "Could not show access denied dialog for {}",
                issueId,
                t
            )
        }
    }
}
