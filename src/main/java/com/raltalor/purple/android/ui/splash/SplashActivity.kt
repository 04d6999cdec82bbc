/*
 * Runs the app's launch screen: when this activity is the root of its task, it walks a chain of
 * gate checks (release build, snapshot version, test mode) and then collects the initialization
 * status flow. Each gate either shows a non-cancelable dialog or falls through to the next one,
 * and some of those dialogs report back through showDialog to resume the chain or ask for a retry.
 * Once initialization is done, the app status response decides between an error dialog, an
 * immediate Play Core update, or refreshing resources and observing the consent flow. The consent
 * flow ends in startKiosk, which picks a deep link and starts the kiosk activity.
 * pendingPermissionException is shared between the permission failure branch, the permission
 * result callback and the saved instance state.
 */
package com.raltalor.purple.android.ui.splash

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.ktx.requestAppUpdateInfo
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.di.DialogDisplayer
import com.raltalor.purple.android.di.util.ActivityTransitions
import com.raltalor.purple.android.preferences.PreferenceStore
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.consent.ConsentScreenEvent
import com.raltalor.purple.android.core.startup.tasks.InitializeAppStatus
import com.raltalor.purple.android.exceptions.PermissionException
import com.raltalor.purple.android.push.PushRegistrar
import com.raltalor.purple.android.di.app.InstallReferrerService
import com.raltalor.purple.android.resourceids.BoolIds
import com.raltalor.purple.android.resources.ids.LayoutIds
import com.raltalor.purple.android.resourceids.StringIds
import com.raltalor.purple.android.resourceids.ViewIds
import com.raltalor.purple.android.startup.AppInitializationManager
import com.raltalor.purple.android.status.AppGuardResponse
import com.raltalor.purple.android.status.AppGuardResponseCode
import com.raltalor.purple.android.status.AppStatusChecker
import com.raltalor.purple.android.ui2.DynamicLinks
import com.raltalor.purple.android.ui2.PurpleBaseActivity
import com.raltalor.purple.android.ui2.PurpleKioskActivity
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import mu.KLogging

/**
 * This is the first activity which is shown after the app starts.
 * It runs the startup checks and the app initialization,
 *  shows the consent screen (if necessary) and
 *  finally starts the kiosk activity.
 */

open class SplashActivity : PurpleBaseActivity(), DialogDisplayer {

    /**
     * Source of the status flow that checkInitializationStatus collects; its retry() is what
     * retryInitialization calls after dialogs, permission results or a cancelled update.
     */
    @Inject
    lateinit var appInitializationManager: AppInitializationManager

    @Inject
    lateinit var appStatusManager: AppStatusChecker

    /**
     * Remembers the last install referrer deep link applied by startKiosk, so the same referrer
     * link is used at most once.
     */
    @Inject
    lateinit var persistentDataService: PreferenceStore

    /**
     * Handed to DynamicLinks.getDynamicLinkOrNull when startKiosk looks for a dynamic link.
     */
    @Inject
    lateinit var firebaseService: PushRegistrar

    /**
     * Supplies the install referrer deep link, which is the lowest-priority link source in
     * startKiosk.
     */
    @Inject
    lateinit var installReferrerService: InstallReferrerService

    /**
     * Emits the consent screen events that observeConsentState turns into container views or a
     * kiosk start.
     */
    @Inject
    lateinit var consentManagementPlatform: ConsentManagementPlatform

    /**
     * Built lazily on first use in onResume or on an UPDATE_REQUIRED status, so an instance that
     * finishes early in onCreate never creates it.
     */
    private val appUpdateManager: AppUpdateManager by lazy {
        AppUpdateManagerFactory.create(this)
    }

    /**
     * Nullable because it is only looked up after setContentView; the status handlers touch it
     * through safe calls.
     */
    private var progressBar: ProgressBar? = null

    /**
     * Holds the last permission failure so onRequestPermissionsResult can consult isRetryable; it
     * is written to the saved state and read back in onCreate, so it survives recreation while the
     * system permission prompt is open.
     */
    private var pendingPermissionException: PermissionException? = null

    companion object : KLogging() {
        private const val PENDING_PERMISSION_EXCEPTION = "PENDING_PERMISSION_EXCEPTION"
        private const val REFERRER_DEEPLINK_KEY = "referrer_deeplink"
        /**
         * Request code for startUpdateFlowForResult that onActivityResult matches; permission
         * requests use 1 instead, so the two results never collide.
         */
        private const val MY_REQUEST_CODE = 2
    }

    override fun setComponent(component: ActivityComponent) {
        component.injectSplashActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If this activity is not the root of its task
        if (!isTaskRoot) {
            // Check for a deeplink
            if (intent != null && intent.hasExtra("deep_link")) {
                logger.debug("App already running but a new deep link was provided, opening kiosk activity with deep link")
                // Redirect to a new instance, so the normal navigation applies
                val kioskIntent: Intent = createKioskIntent()
                // copy all extras from the original intent to the new one
                kioskIntent.putExtras(intent)
                // use the deep link as data of the new intent
                kioskIntent.data = Uri.parse(intent.getStringExtra("deep_link"))
                // start the kiosk activity
                ActivityTransitions.startActivity(this, kioskIntent)
            } else {
                // No deep link, nothing to open
                logger.debug("App already running and not deep link provided, skipping splash")
            }
            // Finish this activity because we are not on the root of the task
            finish()
            // Returning here keeps a non-root instance from inflating the layout or starting the
            // check chain.
            return
        }

        // A true result from resolveOrientationLock ends setup at this point, before the layout is
        // inflated and the checks are launched.
        if (resolveOrientationLock()) {
            return
        }

        setContentView(LayoutIds.activitySplash)

        progressBar = this.findViewById(ViewIds.progressBar)

        // Restores a permission failure saved before recreation, so a permission result that
        // arrives after recreation still sees isRetryable.
        savedInstanceState?.let {
            if (it.containsKey(PENDING_PERMISSION_EXCEPTION)) {
                pendingPermissionException =
                    it.getSerializable(PENDING_PERMISSION_EXCEPTION) as PermissionException?
            }
        }

        shouldSkipLifecycle(savedInstanceState)

        // launchWhenStarted defers the chain until the activity is at least started, so its
        // dialogs are shown on a started fragment manager; the order is platform, pre-release,
        // test mode, then initialization status.
        lifecycleScope.launchWhenStarted {
            checkForSuitablePlatform()
        }
    }

    /**
     * The dialog type decides the next step: after the pre-release warning the chain resumes at
     * the test-mode check, and after the test-mode info it resumes at the status collection. A
     * permission rationale triggers the real request with code 1. ResponseCodeDialog and
     * FinishOnOkDialog retry only for result code 1; any other code does nothing here.
     */
    override fun showDialog(fragment: DialogFragment, resultCode: Int) {
        when (fragment) {
            is SplashErrorDialog -> {
                lifecycleScope.launchWhenStarted {
                    checkForTestApp()
                }
            }
            is InfoDialog -> {
                lifecycleScope.launchWhenStarted {
                    checkInitializationStatus()
                }
            }
            is PermissionRationaleDialog -> {
                ActivityCompat.requestPermissions(this, arrayOf(fragment.rationale.permission), 1)
            }
            is ResponseCodeDialog, is FinishOnOkDialog -> {
                if (resultCode == 1) {
                    // Result code 1 asks for another initialization attempt
                    retryInitialization()
                }
            }
        }
    }

    /**
     * A version string containing SNAPSHOT shows a warning unless skipDevelopmentWarnings is set.
     * The tag lookup avoids a second copy when this runs again after recreation, and the chain
     * then continues only through showDialog.
     */
    private suspend fun checkForPreReleaseVersion() {
        val purplekitVersion: String = getString(StringIds.purplekit_version)
        if (purplekitVersion.contains("SNAPSHOT") && !resources.getBoolean(BoolIds.skipDevelopmentWarnings)) {
            val fragmentManager = this.supportFragmentManager
            if (fragmentManager.findFragmentByTag(SplashErrorDialog.TAG) == null) {
                val splashErrorDialog = SplashErrorDialog.newInstance()
                splashErrorDialog.isCancelable = false
                splashErrorDialog.show(fragmentManager, SplashErrorDialog.TAG)
            }
        } else {
            checkForTestApp()
        }
    }

    /**
     * Same gate for test mode: it shows InfoDialog, whose result resumes at
     * checkInitializationStatus, or it goes straight there.
     */
    private suspend fun checkForTestApp() {
        if (appConfigurationManager.isTestMode && !resources.getBoolean(BoolIds.skipDevelopmentWarnings)) {
            val fragmentManager = this.supportFragmentManager
            if (fragmentManager.findFragmentByTag(InfoDialog.TAG) == null) {
                val infoDialog = InfoDialog.newInstance()
                infoDialog.isCancelable = false
                infoDialog.show(fragmentManager, InfoDialog.TAG)
            }
        } else {
            checkInitializationStatus()
        }
    }

    /**
     * Non-release configurations show UnsuitablePlatformDialog; showDialog has no branch for it,
     * so the chain stops there.
     */
    private suspend fun checkForSuitablePlatform() {
        if (!appConfigurationManager.isRelease) {
            val fragmentManager = this.supportFragmentManager
            if (fragmentManager.findFragmentByTag(UnsuitablePlatformDialog.TAG) == null) {
                val unsuitablePlatformDialog = UnsuitablePlatformDialog.newInstance()
                unsuitablePlatformDialog.isCancelable = false
                unsuitablePlatformDialog.show(fragmentManager, UnsuitablePlatformDialog.TAG)
            }
        } else {
            checkForPreReleaseVersion()
        }
    }

    /**
     * collect suspends for as long as the flow keeps emitting, so every later status, including
     * ones produced by retry(), is handled here. For example, Initializing with progress 40
     * animates the bar from its current value to 40 over 300 ms, while Idle resets it to an
     * indeterminate spinner.
     */
    private suspend fun checkInitializationStatus() {
        appInitializationManager.status
            .collect { appInitializationStatus ->
                when (appInitializationStatus) {
                    AppInitializationManager.Status.Idle -> {
                        progressBar?.let {
                            it.isIndeterminate = true
                            it.progress = 0
                        }
                    }

                    is AppInitializationManager.Status.Initializing -> {
                        progressBar?.let {
                            it.isIndeterminate = false
                            ObjectAnimator.ofInt(it, "progress", appInitializationStatus.progress)
                                .setDuration(300)
                                .start()
                        }
                    }

                    is AppInitializationManager.Status.Done -> {
                        // The bar spins while the app status is fetched, because the
                        // initialization progress no longer applies.
                        progressBar?.isIndeterminate = true
                        val response: AppGuardResponse = appStatusService.appStatus()
                        checkAppStatusResponse(response)
                    }

                    is AppInitializationManager.Status.Error -> {
                        // A failed app status check reuses the normal response handling; a
                        // permission failure asks for the permission; anything else becomes a
                        // status dialog.
                        when (val error = appInitializationStatus.throwable) {
                            is InitializeAppStatus.AppStatusInitializationFailedException -> {
                                checkAppStatusResponse(error.response)
                            }

                            is PermissionException -> {
                                // Stored before the request, so onRequestPermissionsResult can
                                // fall back on isRetryable when the user denies.
                                pendingPermissionException = error
                                val permission = error.permission
                                // The platform returns true when the user has denied this
                                // permission before without choosing not to be asked again; the
                                // rationale dialog then requests the permission from showDialog.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this@SplashActivity, permission)) {
                                    val permissionRationaleDialog = PermissionRationaleDialog.newInstance(error)
                                    permissionRationaleDialog.isCancelable = false
                                    permissionRationaleDialog.show(supportFragmentManager, PermissionRationaleDialog.TAG)
                                } else {
                                    ActivityCompat.requestPermissions(
                                        this@SplashActivity,
                                        arrayOf(permission),
                                        1
                                    )
                                }
                            }

                            else -> {
                                // Unexpected errors are shown as an unknown response with code -1,
                                // and that dialog offers the retry path through showDialog.
                                showStatusDialog(AppGuardResponse.unknown(-1))
                            }
                        }
                    }
                }
            }
    }

    /**
     * await from kotlinx-coroutines-rx2 suspends until the update completes and rethrows its
     * error, so consent observation only starts after the resources are refreshed.
     */
    private suspend fun updateAppResources() {
        appResourcesManager.update(false).await()
    }

    /**
     * Collecting suspends for as long as the consent flow emits; closing the consent screen and a
     * consent error both lead to startKiosk.
     */
    private suspend fun observeConsentState() {
        consentManagementPlatform.showConsentScreen()
            .collect { state: ConsentScreenEvent ->
                when (state) {
                    is ConsentScreenEvent.ShowView -> {
                        // The !! requires the splash layout to contain the consent container; old
                        // views are removed so only the latest consent view is shown.
                        val viewGroup: ViewGroup = this.findViewById(ViewIds.consentContainer)!!
                        viewGroup.removeAllViews()
                        viewGroup.addView(state.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        viewGroup.visibility = View.VISIBLE
                    }

                    is ConsentScreenEvent.ConsentScreenClosed -> {
                        startKiosk()
                    }

                    is ConsentScreenEvent.PrivacySettingsClosed -> {
                        // Hides and empties the container without starting the kiosk, leaving the
                        // flow to emit the next event.
                        val viewGroup: ViewGroup = this.findViewById(ViewIds.consentContainer)!!
                        viewGroup.visibility = View.GONE
                        viewGroup.removeAllViews()
                    }
                    is ConsentScreenEvent.ShowError -> {
                        startKiosk()
                    }
                    else -> {
                        throw IllegalStateException("Unknown state")
                    }
                }
            }
    }

    /**
     * Only request code 1 is handled. A grant retries initialization. A denial still retries if
     * the pending failure is retryable, and otherwise closes the splash. An empty grantResults,
     * from an interrupted request, goes to the isRetryable check.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                when {
                    grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                        retryInitialization()
                    }
                    pendingPermissionException?.isRetryable == true -> {
                        retryInitialization()
                    }
                    else -> finish()
                }
            }
        }
    }

    /**
     * On every resume it checks whether an immediate update was started earlier and has not
     * finished, for example after the user left the update screen, and reopens it; any failure is
     * only logged.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            try {
                val updateInfo = appUpdateManager.requestAppUpdateInfo()
                if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                ) {
                    requestImmediateUpdate(updateInfo)
                }
            } catch (exception: Exception) {
                logger.warn { "Error checking Google Play update information: ${exception.message}" }
            }
        }
    }

    /**
     * Handles the result of the update flow: anything other than RESULT_OK retries initialization,
     * while RESULT_OK needs no action here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logger.warn { "onActivityResult[requestCode=$requestCode, resultCode=$resultCode]" }
        when (requestCode) {
            MY_REQUEST_CODE -> {
                if (resultCode != Activity.RESULT_OK) {
                    logger.warn { "Update got cancelled by user, retry initialization" }
                    retryInitialization()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the pending permission failure, which may be null, so onCreate can restore it only
        // when the key is present.
        outState.putSerializable(PENDING_PERMISSION_EXCEPTION, pendingPermissionException)
    }

    /**
     * Launched in GlobalScope, so the one-second delay and retry() are not cancelled if this
     * activity is destroyed in the meantime.
     */
    private fun retryInitialization() {
        GlobalScope.launch {
            delay(1000)
            appInitializationManager.retry()
        }
    }

    /**
     * The kiosk intent starts with the original data and extras, and then the first available link
     * source replaces the data, in this order: pending action URL, deep_link extra, dynamic link,
     * new install referrer link. For example, with no pending link and no extra but a dynamic link
     * present, the dynamic link wins, even if a new referrer link is also available.
     */
    private fun startKiosk() {
        logger.debug("startKiosk")
        // Once finish() has been called, no second kiosk start is launched.
        if (!isFinishing) {
            lifecycleScope.launch {
                val intent: Intent = createKioskIntent()
                val fromIntent = getIntent()
                if (fromIntent == null) {
                    ActivityTransitions.startActivity(this@SplashActivity, intent)
                    finish()
                    return@launch
                }
                intent.data = fromIntent.data
                intent.putExtras(fromIntent)
                try {
                    // All three sources are fetched before one is chosen. An exception from any of
                    // them, or from parsing, leaves the intent with the copied data and still
                    // starts the kiosk.
                    val referrerDeeplink: String? = installReferrerService.getReferrerInformation()?.deepLink
                    val firebaseDeeplink: Uri? =
                        DynamicLinks.getDynamicLinkOrNull(this@SplashActivity, firebaseService)
                    val pendingDeepLink: String? = mActionUrlManager.getPendingDeepLink()
                    if (pendingDeepLink != null) {
                        intent.data = Uri.parse(pendingDeepLink)
                    } else if (fromIntent.hasExtra("deep_link")) {
                        intent.data = Uri.parse(fromIntent.getStringExtra("deep_link") ?: "")
                    } else if (firebaseDeeplink != null) {
                        intent.data = firebaseDeeplink
                    } else if (referrerDeeplink != null &&
                        referrerDeeplink != persistentDataService.getString(REFERRER_DEEPLINK_KEY, null)
                    ) {
                        intent.data = Uri.parse(referrerDeeplink)
                        persistentDataService.putString(REFERRER_DEEPLINK_KEY, referrerDeeplink)
                    }
                } catch (exception: Exception) {
                    logger.warn { "Error parsing deep link: ${exception.message}" }
                }

                ActivityTransitions.startActivity(this@SplashActivity, intent)
                finish()
            }
        }
    }

    /**
     * Starts the full-screen immediate update; its outcome comes back to onActivityResult under
     * MY_REQUEST_CODE.
     */
    private fun requestImmediateUpdate(appUpdateInfo: AppUpdateInfo) {
        val appUpdateOptions: AppUpdateOptions = AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE)
        appUpdateManager.startUpdateFlowForResult(
            appUpdateInfo,
            this,
            appUpdateOptions,
            MY_REQUEST_CODE
        )
    }

    /**
     * Maps the app status code to the next step. FORBIDDEN shows a dialog whose result code 1
     * retries. LOCALE_CHANGED, OFFLINE and UNKNOWN show the response dialog. OK continues to
     * resources and consent. Other codes do nothing.
     */
    private suspend fun checkAppStatusResponse(response: AppGuardResponse) {
        when (response.responseCode) {
            AppGuardResponseCode.FORBIDDEN -> {
                val fragmentManager = this.supportFragmentManager
                if (fragmentManager.findFragmentByTag(FinishOnOkDialog.TAG) == null) {
                    val finishOnOkDialog = FinishOnOkDialog.newInstance()
                    finishOnOkDialog.isCancelable = false
                    finishOnOkDialog.show(supportFragmentManager, FinishOnOkDialog.TAG)
                }
            }

            AppGuardResponseCode.LOCALE_CHANGED,
            AppGuardResponseCode.OFFLINE,
            AppGuardResponseCode.UNKNOWN -> {
                showStatusDialog(response)
            }

            AppGuardResponseCode.OK -> {
                // updateAppResources suspends until the resources finish updating, and
                // observeConsentState then keeps this coroutine busy for as long as the consent
                // flow runs.
                updateAppResources()
                observeConsentState()
            }

            AppGuardResponseCode.UPDATE_REQUIRED -> {
                // Test mode skips the Play Store check and shows the dialog with the update URL;
                // the tag lookup prevents a second copy.
                if (appConfigurationManager.isTestMode) {
                    if (supportFragmentManager.findFragmentByTag(UpdateRequiredDialog.TAG) == null) {
                        showUpdateRequiredDialog(response)
                    }
                } else {
                    logger.warn { "App update is required, checking Play Store for updates" }
                    try {
                        val updateInfo = appUpdateManager.requestAppUpdateInfo()
                        val updateAvailability = updateInfo.updateAvailability()
                        // An available update and an immediate update already in progress both go
                        // through the immediate flow; any other availability, or a failed lookup,
                        // falls back to the update URL dialog.
                        if (updateAvailability == UpdateAvailability.UPDATE_AVAILABLE
                            || updateAvailability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                        ) {
                            requestImmediateUpdate(updateInfo)
                        } else {
                            logger.warn { "No update available on Play Store, redirecting to update URL" }
                            showUpdateRequiredDialog(response)
                        }
                    } catch (exception: Exception) {
                        logger.warn { "Error requesting Google Play update information: ${exception.message}" }
                        showUpdateRequiredDialog(response)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * The tag lookup keeps a single response dialog on screen even if several statuses arrive
     * quickly.
     */
    private fun showStatusDialog(response: AppGuardResponse) {
        val fragmentManager = this.supportFragmentManager
        if (fragmentManager.findFragmentByTag(ResponseCodeDialog.TAG) == null) {
            val responseCodeDialog = ResponseCodeDialog.newInstance(response)
            responseCodeDialog.isCancelable = false
            responseCodeDialog.show(fragmentManager, ResponseCodeDialog.TAG)
        }
    }

    private fun showUpdateRequiredDialog(response: AppGuardResponse) {
        // The dialog receives the update URL carried by the status response.
        val updateRequiredDialog = UpdateRequiredDialog.newInstance(response.updateUrl)
        updateRequiredDialog.isCancelable = false
        updateRequiredDialog.show(supportFragmentManager, UpdateRequiredDialog.TAG)
    }

    /**
     * Both the deep-link redirect in onCreate and startKiosk build their intent here, so
     * subclasses of this open activity can call it as well.
     */
    protected fun createKioskIntent(): Intent {
        return PurpleKioskActivity.newIntent(this)
    }
}
