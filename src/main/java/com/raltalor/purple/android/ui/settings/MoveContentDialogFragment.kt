/*
 * Asks the user to confirm moving all content from one Storage to another. Confirming opens
 * MoveContentProgressDialogFragment with the same two storages and closes this dialog. newInstance
 * packs the storages as parcelables under "from" and "to", and onCreate unpacks them into
 * fromStorage and toStorage. The confirm handler reads those fields, so it depends on onCreate
 * having filled them.
 */
package com.raltalor.purple.android.ui.settings

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.di.util.FragmentTransactions
import com.raltalor.purple.android.resourceids.ColorIds2
import com.raltalor.purple.android.resourceids.StringIds
import com.raltalor.purple.android.ui2.InjectableFragment

/**
 * [Dialog] that asks for approval to move all content from one storage to another.
 */
class MoveContentDialogFragment : InjectableFragment() {

    /**
     * Reading either field before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var fromStorage: Storage
    lateinit var toStorage: Storage

    companion object : mu.KLogging() {

        @JvmField
        val TAG: String = MoveContentDialogFragment::class.java.simpleName

        /**
         * The "from" and "to" keys must match the ones read back in onCreate.
         */
        fun newInstance(fromPath: Storage, toPath: Storage): MoveContentDialogFragment {
            return MoveContentDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("from", fromPath)
                    putParcelable("to", toPath)
                }
            }
        }

    }

    /**
     * Pops up the dialog box.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), ColorIds2.primary)
        builder.setTitle(StringIds.move_downloads_title)
        builder.setMessage(StringIds.move_downloads_prompt)
        // With a null listener, cancel only dismisses the dialog and starts nothing.
        builder.setNegativeButton(StringIds.cancel_dialog_button, null)
        builder.setPositiveButton(StringIds.confirm_move_downloads_dialog_button) { di, _ ->
            activity?.let {
                // The progress dialog is keyed by its TAG, and the lambda builds the fragment to
                // add under that tag.
                FragmentTransactions.addFragmentIfAbsent(
                    it.supportFragmentManager,
                    MoveContentProgressDialogFragment.TAG
                ) {
                    MoveContentProgressDialogFragment.newInstance(fromStorage, toStorage)
                }
                di.dismiss()
            }
        }
        return builder.create()
    }

    override fun injectComponent(component: ActivityComponent) {
        component.injectSettingsFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireNotNull throws IllegalArgumentException when an argument is missing, so this
        // fragment must be created through newInstance.
        fromStorage = requireNotNull(requireArguments().getParcelable<Storage>("from"))
        toStorage = requireNotNull(requireArguments().getParcelable<Storage>("to"))
    }
}
