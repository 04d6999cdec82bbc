/*
 * Shows an informational alert that there is not enough free space to move the content, with a
 * single button that only closes it. It takes no arguments and needs no injected dependencies, so
 * newInstance passes an empty Bundle and injectComponent does nothing.
 */
package com.raltalor.purple.android.ui.settings

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.resourceids.ColorIds2
import com.raltalor.purple.android.resourceids.StringIds
import com.raltalor.purple.android.ui2.InjectableFragment

/**
 * [AlertDialog] that indicates that there is not enough free space to move the content.
 */
class MoveContentNotEnoughFreeSpaceDialogFragment : InjectableFragment() {

    companion object : mu.KLogging() {

        @JvmField
        val TAG: String = MoveContentNotEnoughFreeSpaceDialogFragment::class.java.simpleName

        fun newInstance(): MoveContentNotEnoughFreeSpaceDialogFragment {
            return MoveContentNotEnoughFreeSpaceDialogFragment().apply {
                arguments = Bundle()
            }
        }

    }

    /**
     * Pops up the dialog box.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), ColorIds2.primary)
        builder.setTitle(StringIds.alert_move_downloads_no_free_space_title)
        builder.setMessage(StringIds.alert_move_downloads_no_free_space_message)
        // A null listener means the button just dismisses the alert without any further action.
        builder.setPositiveButton(StringIds.alert_move_downloads_no_free_space_done_button, null)
        return builder.create()
    }

    override fun injectComponent(component: ActivityComponent) = Unit
}
