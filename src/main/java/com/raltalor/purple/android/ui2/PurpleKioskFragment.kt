/*
 * Hosts the kiosk screen: on first creation it shows onboarding, an app-start login or the home
 * screen in one child container, then opens the fragment or action URL carried by the launching or
 * later intents. Intents go through handleIntent or onActivityCreated into pendingIntent and are
 * only delivered once finishKioskSetup has run and set intentReady, after a short delay and only
 * while resumed. Child fragments are swapped through onChildFragmentAttached, which treats
 * dialogs, login screens and the back stack specially. Storage checks and file error dialogs run
 * on Rx streams held in two disposables, cleared in onDestroyView and onStop respectively.
 */
package com.raltalor.purple.android.ui2

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.commitNow
import androidx.lifecycle.ViewModelProvider
import com.raltalor.purple.android.config.StringResolver
import com.raltalor.purple.android.di.util.FragmentTransactions
import com.raltalor.purple.android.entitlement.CancelListener
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.files.FileErrorSource
import com.raltalor.purple.android.kiosk.BasePurpleKioskFragment
import com.raltalor.purple.android.kiosk.KioskBase
import com.raltalor.purple.android.kiosk.KioskComponent
import com.raltalor.purple.android.kiosk.PurpleKioskContext
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.logging.CrashLogger
import com.raltalor.purple.android.resourceids.LayoutIds2
import com.raltalor.purple.android.resourceids.StringIds
import com.raltalor.purple.android.resourceids.ViewIds
import com.raltalor.purple.android.resources.ResourceStore
import com.raltalor.purple.android.ui.entitlementlogin.EntitlementLoginFragment
import com.raltalor.purple.android.ui.error.ErrorDialogFragment
import com.raltalor.purple.android.ui.onboarding.OnboardingFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Intent extra holding the Bundle passed to the fragment named by EXTRA_TARGET_FRAGMENT_CLASSNAME;
 * both are removed once handled.
 */
private const val EXTRA_TARGET_FRAGMENT_ARGS = "EXTRA_TARGET_FRAGMENT_ARGS"

private const val EXTRA_TARGET_FRAGMENT_CLASSNAME = "EXTRA_TARGET_FRAGMENT_CLASSNAME"

/**
 * Argument key holding a LoginMode ordinal, read back in onChildFragmentAttached.
 */
private const val LOGIN_MODE = "loginMode"

/**
 * Saved-state key for stateIntent; if present on restore, the intent is not delivered again.
 */
private const val STATE_INTENT = "STATE_INTENT"

class PurpleKioskFragment : BasePurpleKioskFragment(), IntentHandler, CancelListener {

    companion object : mu.KLogging()

    @Inject
    lateinit var kioskFragmentManager: FragmentNavigator

    @Inject
    lateinit var kioskContext: KioskBase

    @Inject
    lateinit var kioskFragmentFactory: FragmentFactory

    @Inject
    lateinit var errorReporter: FileErrorSource

    @Inject
    lateinit var dataRepository: ResourceStore

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var dynamicConfigManager: StringResolver

    @Inject
    lateinit var kioskStateStore: AppConfig

    /**
     * Intent waiting for delivery; cleared before each delivery so it is handled at most once.
     */
    private var pendingIntent: Intent? = null

    /**
     * Copy of the latest intent, written to saved state so a recreated fragment knows an intent
     * was already received.
     */
    private var stateIntent: Intent? = null

    /**
     * Becomes true only at the end of finishKioskSetup; until then onResume does not deliver, so
     * intents queue behind setup.
     */
    private var intentReady = false

    /**
     * Holds the storage check started in ensureStoragePath; cleared in onDestroyView so its
     * callback cannot touch a destroyed view's child manager.
     */
    private val storageDisposables = CompositeDisposable()

    private val errorDisposables = CompositeDisposable()

    /**
     * Ensures a valid storage path is configured.
     */
    private fun ensureStoragePath() {
        // With no stored path, an empty list fails require with IllegalArgumentException, several
        // paths ask the user via a dialog, and exactly one is saved directly; e.g. two entries
        // show ExternalStorageFoundDialog and store nothing.
        if (FeatureFlags.isStorageSetupEnabled()) {
            val storage = config.getStringSettingById(StringIds.storagePathSetting, null)
            if (storage == null) {
                val storagePaths = contentManager.issues
                require(storagePaths.isNotEmpty()) { "No storage paths available" }
                if (storagePaths.size > 1) {
                    FragmentTransactions.addFragmentIfAbsent(childFragmentManager, ExternalStorageFoundDialog.TAG) {
                        ExternalStorageFoundDialog.newInstance()
                    }
                } else {
                    try {
                        config.setStringSettingById(StringIds.storagePathSetting, storagePaths.first().id)
                    } catch (exception: Exception) {
                        throw RuntimeException(exception)
                    }
                }
            } else {
                // A path is already stored: the check runs on the io scheduler and its result
                // comes back on the main thread, since it may add a dialog.
                storageDisposables += contentManager.getIssue(storage)
                    .observeOn(Schedulers.io())
                    .flatMapSingleElement { contentManager.isIssueDownloaded(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onError = { logger.warn(it) { "Storage check failed" } }, onSuccess = { isSelectedStorageEmpty ->
                        if (!isSelectedStorageEmpty && !config.getBooleanSettingById(StringIds.ignoreDefaultStorageMissing, false)) {
                            FragmentTransactions.addFragmentIfAbsent(childFragmentManager, DefaultStorageMissingDialog.TAG) {
                                DefaultStorageMissingDialog.newInstance()
                            }
                        }
                    })
            }
        }
    }

    private fun showAppStartFragment() {
        val isAppStart = FeatureFlags.isAppStartEnabled()
        val isLoginFeatureEnabled = FeatureFlags.isLoginEnabled()
        val isLoggedIn = entitlementManager.isLoggedIn
        // Login is forced only when app start and login are both enabled and the user is not
        // logged in; in every other case setup finishes straight away.
        if (isAppStart && isLoginFeatureEnabled && !isLoggedIn) {
            val fragmentManager = childFragmentManager
            // commit is asynchronous but must start on the main thread; off it this check throws
            // IllegalStateException.
            check(Looper.getMainLooper().thread == Thread.currentThread()) {
                "Invalid usage: Can only be called from main thread"
            }
            fragmentManager.commit {
                replace(
                    ViewIds.kioskFragmentContainer,
                    kioskFragmentFactory.createFragment(LoginMode.APP_START_LOGIN),
                )
            }
        } else {
            finishKioskSetup()
        }
    }

    private fun showInitialFragment() {
        val fragmentManager = childFragmentManager
        // Skipped when the container already holds a fragment, for example one the FragmentManager
        // restored after recreation, so no second start screen is added.
        if (fragmentManager.findFragmentById(ViewIds.kioskFragmentContainer) == null) {
            if (shouldShowOnboarding()) {
                fragmentManager.commit {
                    replace(ViewIds.kioskFragmentContainer, OnboardingFragment.newInstance())
                }
            } else {
                showAppStartFragment()
            }
        }
    }

    /**
     * Both the intent and the view are required; if either is missing the intent stays pending
     * until a later call.
     */
    private fun deliverPendingIntent() {
        val view = view
        val intent = pendingIntent
        if (intent != null && view != null) {
            pendingIntent = null
            // Handled 500 ms later; if the fragment is no longer resumed by then,
            // handleKioskIntent logs and drops the intent.
            view.postDelayed({ handleKioskIntent(intent) }, 500L)
        }
    }

    private fun getCurrentKioskFragment(): Fragment? {
        return childFragmentManager.findFragmentById(ViewIds.kioskFragmentContainer)
    }

    private fun handleKioskIntent(intent: Intent) {
        if (!isResumed) {
            logger.warn { "Cannot execute handleKioskIntent when not resumed" }
            CrashLogger.logMessage("Cannot execute handleKioskIntent when not resumed")
            return
        }
        val kioskContext = kioskContext
        // The target class and args are removed from the intent right away so that handling the
        // same intent object again does not reopen the fragment.
        intent.getStringExtra(EXTRA_TARGET_FRAGMENT_CLASSNAME)?.let { fragmentClassName ->
            val args = intent.getBundleExtra(EXTRA_TARGET_FRAGMENT_ARGS)
            intent.removeExtra(EXTRA_TARGET_FRAGMENT_CLASSNAME)
            intent.removeExtra(EXTRA_TARGET_FRAGMENT_ARGS)
            val fragment = Fragment.instantiate(
                requireContext(),
                fragmentClassName,
                args,
            )
            val existingFragment = getCurrentKioskFragment()
            // When the shown fragment and the new one are the same ConfigurationAwareFragment
            // class, the existing one is reused: its arguments are replaced in place and it is
            // told to reconfigure, and the new instance is discarded.
            if (existingFragment is ConfigurationAwareFragment && fragment is ConfigurationAwareFragment) {
                if (existingFragment.javaClass == fragment.javaClass) {
                    val fragmentArgs = existingFragment.arguments
                    if (fragmentArgs != null) {
                        fragmentArgs.clear()
                        args?.let { fragmentArgs.putAll(it) }
                    } else {
                        // A reused fragment without arguments cannot receive the new args; the
                        // case is only logged and onConfigurationHandled still runs.
                        val message = "Fragment ${
                            existingFragment.javaClass.`package`?.name.orEmpty()
                        }.${existingFragment.javaClass.simpleName} has no arguments"
                        CrashLogger.logMessage(message)
                    }
                    existingFragment.onConfigurationHandled()
                } else {
                    onChildFragmentAttached(fragment)
                }
            } else {
                onChildFragmentAttached(fragment)
            }
        }
        // The data URI is passed as an action URL only with a PurpleKioskContext, and cleared only
        // then; with another context it stays on the intent.
        intent.data?.let {
            if (kioskContext is PurpleKioskContext) {
                val actionUrlManager = kioskContext.actionUrlManager
                if (actionUrlManager != null) {
                    val url = it.toString()
                    if (!actionUrlManager.handleActionUrl(url)) {
                        logger.warn { "ActionUrl not handled: $url" }
                    }
                }
                intent.data = null
            }
        }
    }

    private fun logKioskAvailable() {
        logger.trace { "onKioskAvailable" }
    }

    private fun removeKioskFragment() {
        val fragmentManager = childFragmentManager

        // commitNow removes synchronously, so callers such as onCancel and restartKiosk see an
        // empty container straight after.
        val currentFragment = fragmentManager.findFragmentById(ViewIds.kioskFragmentContainer)
        if (currentFragment != null) {
            check(Looper.getMainLooper().thread == Thread.currentThread()) {
                "Invalid usage: Can only be called from main thread"
            }
            fragmentManager.commitNow { remove(currentFragment) }
        }
    }

    /**
     * Intent(intent) copies the intent, so later changes to the caller's object do not reach
     * stateIntent.
     */
    private fun storeStateIntent(intent: Intent) {
        stateIntent = Intent(intent)
    }

    private fun shouldShowOnboarding(): Boolean {
        val isOnboardingEnabled = FeatureFlags.isOnboardingEnabled()
        // A missing remote version becomes "__unknown__". A set legacy flag then migrates to a
        // stored version of "__unknown__", which matches, so onboarding is not shown again. With
        // current "3" and stored "2", onboarding shows if enabled.
        val currentOnboardingVersion =
            dynamicConfigManager.resolve("onboarding_version") ?: "__unknown__"
        val isOnboardingVersionUnknown = currentOnboardingVersion == "__unknown__"
        if (isOnboardingVersionUnknown) {
            val hasLegacyOnboardingShown = settingsStore.getBooleanByIndex(StringIds.legacyOnboardingShown, false)
            if (hasLegacyOnboardingShown) {
                settingsStore.putStringByIndex(StringIds.shownOnboardingVersion, "__unknown__")
                settingsStore.remove(StringIds.legacyOnboardingShown)
            }
        }
        val onboardingVersion = settingsStore.getStringByIndex(StringIds.shownOnboardingVersion, null)
        val hasCurrentOnboardingVersionBeenShown = onboardingVersion == currentOnboardingVersion
        return isOnboardingEnabled && !hasCurrentOnboardingVersionBeenShown
    }

    /**
     * Runs after the start flow. It opens home through an action URL only if nothing else fills
     * the container, then checks storage, delivers any queued intent and only then sets
     * intentReady.
     */
    private fun finishKioskSetup() {
        val fragmentManager = childFragmentManager
        if (fragmentManager.findFragmentById(ViewIds.kioskFragmentContainer) == null) {
            actionUrlManager.handleActionUrl("purple://app/home/open")
        }
        ensureStoragePath()
        deliverPendingIntent()
        intentReady = true
    }

    override fun onKioskPause() {
    }

    override fun saveKioskState(outState: Bundle) {
    }

    override fun onResume() {
        super.onResume()

        // Before setup has finished, queued intents wait for finishKioskSetup instead of being
        // delivered here.
        if (intentReady) {
            deliverPendingIntent()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        stateIntent?.also {
            outState.putParcelable(STATE_INTENT, it)
        }
    }

    override fun onStart() {
        super.onStart()
        // Each file error gets a dialog tagged "error_" plus its file, so repeated errors for one
        // file show a single dialog; the subscription lasts only between onStart and onStop.
        errorDisposables += errorReporter.errors()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { error ->
                logger.warn { "Error: $error" }
                FragmentTransactions.addFragmentIfAbsent(childFragmentManager, "error_${error.file}") {
                    ErrorDialogFragment.newInstance(error)
                }
            }
        logKioskAvailable()
    }

    override fun getConfig(): ActionBarConfig? {
        return null
    }

    /**
     * pendingIntent points at the same copy as stateIntent, so extras removed while handling also
     * vanish from the saved state.
     */
    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        storeStateIntent(intent)
        pendingIntent = stateIntent
    }

    override fun onStop() {
        errorDisposables.clear()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onChildFragmentAttached(fragment: Fragment) {
        val fragmentManager = childFragmentManager
        // Transactions after state saving would throw, so the fragment is dropped with a warning
        // rather than shown.
        if (fragmentManager.isStateSaved) {
            logger.warn { "Cannot open fragment $fragment, state already saved for $fragmentManager" }
            return
        }

        // Dialogs are shown on top, tagged with their simple class name, and never touch the
        // container or back stack.
        if (fragment is DialogFragment) {
            fragment.show(fragmentManager, fragment.javaClass.simpleName)
            return
        }

        val existingFragment = getCurrentKioskFragment()
        // With an empty back stack the login screen was added directly, so it is removed;
        // otherwise it came from a back stack entry and is popped.
        val doPopBackstack = fragmentManager.backStackEntryCount == 0

        val existingFragmentIsLogin = existingFragment is EntitlementLoginFragment
        val newFragmentIsLogin = fragment is EntitlementLoginFragment

        if (existingFragment != null && existingFragmentIsLogin && !newFragmentIsLogin) {
            // close login fragment
            if (doPopBackstack) {
                fragmentManager.commitNow {
                    remove(existingFragment)
                }
            } else {
                fragmentManager.popBackStack()
            }
        }

        val fragmentArguments = fragment.arguments

        if (newFragmentIsLogin && fragmentArguments != null) {
            // The mode is stored as an ordinal; a missing key reads as 0, and a value outside the
            // enum's range throws.
            val loginMode = LoginMode.values()[fragmentArguments.getInt(LOGIN_MODE)]
            if (!existingFragmentIsLogin && loginMode == LoginMode.APP_START_LOGIN) {
                // Flag 1 is POP_BACK_STACK_INCLUSIVE; with a null name it clears the whole back
                // stack, so the app-start login replaces everything rather than stacking on it.
                fragmentManager.popBackStack(null, 1)
                fragmentManager.commit {
                    replace(ViewIds.kioskFragmentContainer, fragment)
                }
                return
            }
        }

        // The first fragment in an empty container is not put on the back stack, so back does not
        // leave a blank container.
        val addToBackstack = fragmentManager.findFragmentById(ViewIds.kioskFragmentContainer) != null
        kioskFragmentManager.addFragment(fragment, addToBackstack)
    }

    /**
     * Called when login is cancelled: removing the login screen first empties the container, so
     * finishKioskSetup opens home.
     */
    override fun onCancel() {
        removeKioskFragment()
        finishKioskSetup()
    }

    override fun attachKioskComponent(component: KioskComponent) {
        component.inject(this)
    }

    /**
     * Clears the container and reruns the app-start flow, which either shows login again or
     * finishes setup.
     */
    fun restartKiosk() {
        removeKioskFragment()
        showAppStartFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(LayoutIds2.fragmentPurple, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = requireActivity()
        val intent = activity.intent
        // After recreation only stateIntent is restored and pendingIntent stays null, so an intent
        // already received is not handled a second time.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_INTENT)) {
            stateIntent = savedInstanceState.getParcelable(STATE_INTENT)
        } else {
            pendingIntent = intent
            storeStateIntent(intent)
        }
        showInitialFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        storageDisposables.clear()
        super.onDestroyView()
    }
}
