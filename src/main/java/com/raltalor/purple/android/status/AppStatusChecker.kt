/*
 * Asks AppStatusManager for the app status once the given activity is resumed, then acts on the
 * response code. OK updates resources, UPDATE_REQUIRED shows an update dialog carrying the update
 * URL, FORBIDDEN shows a finish-on-ok dialog, and any other code does nothing. The coroutine
 * belongs to the activity's lifecycle scope, so it is cancelled when that activity is destroyed.
 */
package com.raltalor.purple.android.status

import androidx.lifecycle.lifecycleScope
import com.raltalor.purple.android.resources.DefaultResourceStore
import com.raltalor.purple.android.ui2.PurpleBaseActivity
import com.raltalor.purple.android.ui.splash.FinishOnOkDialog
import com.raltalor.purple.android.ui.splash.UpdateRequiredDialog
import kotlinx.coroutines.rx2.await
import mu.KLogging

class AppStatusChecker constructor(
    private val appStatusManager: AppStatusManager,
    private val appResourcesManager: DefaultResourceStore
) {
    fun checkAppStatus(activity: PurpleBaseActivity) {
        logger.debug { "checkAppStatus" }
        // Runs in the activity's lifecycle scope
        activity.lifecycleScope.launchWhenResumed {
            val appGuardResponse = appStatusManager.appStatus()
            processAppGuardResponse(activity, appGuardResponse)
        }
    }

    private suspend fun processAppGuardResponse(
        activity: PurpleBaseActivity,
        appGuardResponse: AppGuardResponse
    ) {
        logger.debug { "checkAppStatus -> appGuardResponse: $appGuardResponse" }
        when (appGuardResponse.responseCode) {
            // Awaits the Rx result of the resource update, so an error from it is thrown into this
            // coroutine.
            AppGuardResponseCode.OK -> appResourcesManager.update(false).await()
            AppGuardResponseCode.UPDATE_REQUIRED -> {
                logger.warn { "checkAppStatus -> update required" }
                val updateRequiredDialog =
                    UpdateRequiredDialog.newInstance(appGuardResponse.updateUrl)
                // Not cancelable, so back press and outside taps cannot dismiss the dialog.
                updateRequiredDialog.isCancelable = false
                updateRequiredDialog.show(
                    activity.supportFragmentManager,
                    UpdateRequiredDialog.TAG
                )
            }
            AppGuardResponseCode.FORBIDDEN -> {
                logger.warn { "checkAppStatus -> forbidden -> show dialog" }
                val forbiddenDialog = FinishOnOkDialog()
                forbiddenDialog.isCancelable = false
                forbiddenDialog.show(activity.supportFragmentManager, FinishOnOkDialog.TAG)
            }
            else -> {}
        }
    }

    companion object : KLogging()
}
