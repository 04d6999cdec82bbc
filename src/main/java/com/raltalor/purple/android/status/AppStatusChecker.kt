package com.raltalor.purple.android.status

import androidx.lifecycle.n
import com.raltalor.purple.android.resources.DefaultResourceStore
import com.raltalor.purple.android.ui2.PurpleBaseActivity
import com.raltalor.purple.android.ui.splash.FinishOnOkDialog
import com.raltalor.purple.android.ui.splash.UpdateRequiredDialog
import kotlinx.coroutines.rx2.await

class AppStatusChecker constructor(
    private val appStatusManager: AppStatusManager,
    private val appResourcesManager: DefaultResourceStore
) {
    /**
     * Fire-and-forget: the check is cancelled with the activity's lifecycle, so no dialog is shown
     * on a destroyed activity.
     */
    fun checkAppStatus(activity: PurpleBaseActivity) {
        a().c { "checkAppStatus" }
        // Runs in the activity's lifecycle scope
        n.a(activity).i {
            val appGuardResponse = appStatusManager.appStatus()
            processAppGuardResponse(activity, appGuardResponse)
        }
    }

    private suspend fun processAppGuardResponse(
        activity: PurpleBaseActivity,
        appGuardResponse: AppGuardResponse
    ) {
        a().c { "checkAppStatus -> appGuardResponse: $appGuardResponse" }
        when (appGuardResponse.responseCode) {
            // Resources are refreshed only when the app is allowed to run.
            AppGuardResponseCode.OK -> appResourcesManager.update(false).await()
            AppGuardResponseCode.UPDATE_REQUIRED -> {
                a().a { "checkAppStatus -> update required" }
                val updateRequiredDialog =
                    UpdateRequiredDialog.newInstance(appGuardResponse.updateUrl)
                // Not cancelable, so the user cannot dismiss it and continue using an app that
                // must be updated.
                updateRequiredDialog.X2(false)
                updateRequiredDialog.a3(
                    activity.j0(),
                    UpdateRequiredDialog.TAG
                )
            }
            AppGuardResponseCode.FORBIDDEN -> {
                a().a { "checkAppStatus -> forbidden -> show dialog" }
                val forbiddenDialog = FinishOnOkDialog()
                forbiddenDialog.X2(false)
                forbiddenDialog.a3(activity.j0(), FinishOnOkDialog.TAG)
            }
            else -> {}
        }
    }

    companion object : l.c()
}
