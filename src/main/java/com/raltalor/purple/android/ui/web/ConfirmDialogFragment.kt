/*
 * Shows a confirmation dialog with the given message and one positive button, and reports the
 * user's choice as a fragment result under the request id it was created with. Confirming sends
 * confirm=true and cancelling sends confirm=false, so a listener registered for that id gets the
 * answer. Both values are read lazily from the arguments written by newInstance, so the fragment
 * must be built through it.
 */
package com.raltalor.purple.android.ui.web

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.resourceids.ResourceIds
import com.raltalor.purple.android.ui2.InjectableFragment
import mu.KLogging

class ConfirmDialogFragment : InjectableFragment() {

    companion object : KLogging() {

        fun newInstance(requestId: String, message: String): ConfirmDialogFragment = ConfirmDialogFragment().apply {
            arguments = bundleOf("requestId" to requestId, "message" to message)
        }
    }

    /**
     * Read on first use rather than at construction, because arguments are only available after
     * newInstance has attached them.
     */
    private val requestIdLazy = lazy { requireArguments().getString("requestId") ?: "" }

    private val messageLazy = lazy { requireArguments().getString("message") ?: "" }

    private val requestId: String
        get() = requestIdLazy.value

    private val message: String
        get() = messageLazy.value

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext(), ResourceIds.StyleIds.primaryId).apply {
            setTitle(ResourceIds.StringIds.confirmDialogTitle)
            setMessage(message)
            setPositiveButton(ResourceIds.StringIds.positiveButtonText) { _, _ ->
                setFragmentResult(requestId, bundleOf("confirm" to true))
            }
        }.create()

    /**
     * The false result is sent before the superclass handling, so cancelling the dialog still
     * gives the waiting listener an answer.
     */
    override fun onCancel(dialog: DialogInterface) {
        setFragmentResult(requestId, bundleOf("confirm" to false))
        super.onCancel(dialog)
    }

    /**
     * Nothing is injected; the dialog takes everything it needs from its arguments.
     */
    override fun injectComponent(component: ActivityComponent) {}
}
