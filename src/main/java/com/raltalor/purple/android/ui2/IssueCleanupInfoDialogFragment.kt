/*
 * Builds a three-button alert from the injected kiosk config, cleanup host and action URL manager.
 * The fields are filled in onAttach through the parent fragment's kiosk component, so
 * onCreateDialog and the button handlers can rely on them. The message is formatted with the
 * kiosk's column count, and Cancel has no listener, so it only dismisses the dialog.
 */
package com.raltalor.purple.android.ui2

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.raltalor.purple.android.R
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.config.SettingsStore
import com.raltalor.purple.android.kiosk.KioskComponent
import com.raltalor.purple.android.kiosk.KioskFragmentHost
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.resourceids.ColorIds2

/**
 * Offers the automatic issue cleanup once more issues are downloaded than the kiosk shows: it keeps
 * the most recently read issues only. Activating it starts the cleanup; the settings button opens
 * the settings, where it can be turned on later.
 */
class IssueCleanupInfoDialogFragment : InjectableDialogFragment() {

    /**
     * These four lateinit fields are written by component.inject and read only in onCreateDialog
     * and the click handlers.
     */
    lateinit var actionUrlManager: ActionUrlManager

    lateinit var issueCleanupManager: KioskFragmentHost

    lateinit var kioskConfigurationManager: AppConfig

    lateinit var configManager: SettingsStore

    override fun inject(component: KioskComponent) {
        component.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext(), ColorIds2.primaryId)
            .setTitle(R.string.issue_cleanup_info_title)
            .setMessage(getString(R.string.issue_cleanup_info_message, kioskConfigurationManager.columnCount))
            .setPositiveButton(R.string.issue_cleanup_info_activate) { _, _ -> issueCleanupManager.activateCleanup() }
            .setNeutralButton(R.string.issue_cleanup_info_settings) { _, _ ->
                actionUrlManager.handleActionUrl("purple://app/settings/open")
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()

    companion object {
        private const val ARG_ISSUE_ID = "issueId"

        /**
         * The dialog shown when the download of the issue [issueId] makes the cleanup worthwhile.
         */
        @JvmStatic
        fun onCleanupButtonClickListener(issueId: String): DialogFragment =
            IssueCleanupInfoDialogFragment().apply {
                // The issue id is stored in the arguments bundle, which the framework keeps when
                // it recreates the fragment.
                arguments = Bundle().apply { putString(ARG_ISSUE_ID, issueId) }
            }
    }
}
