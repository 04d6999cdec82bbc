/*
 * Shows a confirmation dialog before content is deleted from the storage passed in the arguments.
 * newInstance puts the storage into the arguments bundle, and onCreate reads it back. On confirm,
 * the storage is handed to DeleteContentProgressDialogFragment, which performs the deletion and
 * shows its progress. Cancel just closes the dialog.
 */
package com.raltalor.purple.android.ui.settings

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.di.util.FragmentTransactions
import com.raltalor.purple.android.resourceids.R
import com.raltalor.purple.android.ui2.InjectableFragment
import mu.KLogging

class DeleteContentDialogFragment : InjectableFragment() {

    companion object FACTORY : KLogging() {
        val TAG: String = DeleteContentDialogFragment::class.java.simpleName

        /**
         * The "from" key must match the key read in onCreate.
         */
        fun newInstance(fromPath: Storage): DeleteContentDialogFragment =
            DeleteContentDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("from", fromPath)
                }
            }
    }

    lateinit var fromStorage: Storage

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.colorIdPrimary)
        builder.setTitle(R.string.deleteContentTitle)
        builder.setMessage(R.string.deleteContentMessage)
        builder.setNegativeButton(R.string.deleteContentCancel, null)
        builder.setPositiveButton(R.string.deleteContentConfirm) { dialog, _ ->
            activity?.let {
                // The lambda builds the progress dialog with the same storage this dialog
                // received; the TAG is what the helper uses to look up an existing instance.
                FragmentTransactions.addFragmentIfAbsent(
                    it.supportFragmentManager,
                    DeleteContentProgressDialogFragment.TAG
                ) {
                    DeleteContentProgressDialogFragment.newInstance(fromStorage)
                }
                dialog.dismiss()
            }
        }
        return builder.create()
    }

    override fun injectComponent(component: ActivityComponent) {
        component.injectSettingsAction(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireNotNull fails immediately if the fragment was created without newInstance or
        // without a storage argument.
        fromStorage = requireNotNull(requireArguments().getParcelable<Storage>("from"))
    }
}
