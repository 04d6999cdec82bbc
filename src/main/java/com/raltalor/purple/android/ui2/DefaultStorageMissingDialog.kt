/*
 * Alert saying that the default storage is missing, with a dismiss button and a button that opens
 * the app settings through an action URL. Its dependencies come from the kiosk component in
 * inject, and every way of closing the dialog records the dismissal in settings.
 */
package com.raltalor.purple.android.ui2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.config.SettingsStore
import com.raltalor.purple.android.kiosk.KioskComponent
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.resourceids.StringIds
import javax.inject.Inject
import mu.KLogging

class DefaultStorageMissingDialog : InjectableDialogFragment() {

    companion object : KLogging() {
        @JvmField
        val TAG: String = DefaultStorageMissingDialog::class.java.simpleName

        /**
         * Arguments are set to an empty Bundle, so the fragment always has non-null arguments.
         */
        fun newInstance(): DefaultStorageMissingDialog {
            return DefaultStorageMissingDialog().apply { arguments = Bundle() }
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
            setTitle(StringIds.DEFAULT_STORAGE_MISSING_TITLE)
            setMessage(StringIds.DEFAULT_STORAGE_MISSING_MESSAGE)
            setPositiveButton(StringIds.DEFAULT_STORAGE_MISSING_DISMISS) { di, _ -> di.dismiss() }
            // The action URL is handled first, so the settings open even though the dialog closes
            // right after.
            setNeutralButton(StringIds.DEFAULT_STORAGE_MISSING_OPEN_SETTINGS) { di, _ ->
                actionUrlManager.handleActionUrl("purple://app/settings/open")
                di.dismiss()
            }
        }
        return alertBuilder.create()
    }

    /**
     * Runs for either button and for cancellation alike, so the dismissed setting becomes true
     * whichever way the user leaves the dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        settingsManager.setBooleanSettingById(StringIds.SETTING_DEFAULT_STORAGE_MISSING_DISMISSED, true)
    }
}
