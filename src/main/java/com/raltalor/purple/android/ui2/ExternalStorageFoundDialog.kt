/*
 * Alert shown when external storage is found, letting the user keep the current storage or open
 * the settings through an action URL. Both the builder and the dialog are set not to cancel.
 * Choosing to keep stores the latest issue's id as the storage setting.
 */
package com.raltalor.purple.android.ui2

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.config.SettingsStore
import com.raltalor.purple.android.kiosk.KioskComponent
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.resourceids.StringIds
import javax.inject.Inject
import mu.KLogging

class ExternalStorageFoundDialog : InjectableDialogFragment() {

    companion object : KLogging() {
        @JvmField
        val TAG: String = ExternalStorageFoundDialog::class.java.simpleName

        fun newInstance(): ExternalStorageFoundDialog {
            return ExternalStorageFoundDialog().apply { arguments = Bundle() }
        }
    }

    @Inject
    lateinit var settingsManager: SettingsStore

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var issueContentManager: KioskRepository

    override fun inject(component: KioskComponent) {
        component.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertBuilder = AlertDialog.Builder(requireContext()).apply {
            setTitle(StringIds.EXTERNAL_STORAGE_FOUND_TITLE)
            setMessage(StringIds.EXTERNAL_STORAGE_FOUND_MESSAGE)
            setCancelable(false)
            // Blocks the calling thread until observeLatestIssue yields. If the result is null,
            // the !! throws and no setting is written.
            setNegativeButton(StringIds.EXTERNAL_STORAGE_FOUND_KEEP_STORAGE) { _, _ ->
                val issue = issueContentManager.observeLatestIssue().blockingGet()!!
                // The stored value is the id of whichever issue is latest at the moment of the
                // click.
                settingsManager.setStringSettingById(StringIds.SETTING_STORAGE_ID, issue.id)
            }
            // Unlike the keep button, this writes no setting. The AlertDialog closes itself after
            // either button.
            setPositiveButton(StringIds.EXTERNAL_STORAGE_FOUND_OPEN_SETTINGS) { _, _ -> actionUrlManager.handleActionUrl("purple://app/settings/open") }

        }
        val dlg = alertBuilder.create()
        // Together with setCancelable(false) above, this stops taps outside the dialog from
        // closing it.
        dlg.setCanceledOnTouchOutside(false)
        return dlg
    }
}
