/*
 * Shows a yes/no confirmation dialog with a caller-supplied message and reports the answer as a
 * fragment result under the request id. The positive button sends "confirm" true; the negative
 * button and cancelling the dialog both send false, so the listener gets an answer however the
 * dialog is left.
 */
package com.raltalor.purple.android.ui.web

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.resources.R
import com.raltalor.purple.android.ui2.InjectableFragment
import mu.KLogging

class ConfirmDialogFragment2 : InjectableFragment() {
    companion object Factory : KLogging() {
        /**
         * Values go into the arguments bundle rather than fields, so they come back after the
         * fragment is recreated; the lazy properties below read them.
         */
        fun newInstance(requestId: String, message: String): ConfirmDialogFragment2 =
            ConfirmDialogFragment2().apply {
                arguments = bundleOf(
                    "requestId" to requestId,
                    "message" to message
                )
            }
    }

    /**
     * A missing argument falls back to an empty string instead of failing.
     */
    private val requestId: String by lazy { requireArguments().getString("requestId") ?: "" }
    private val message: String by lazy { requireArguments().getString("message") ?: "" }

    override fun injectComponent(component: ActivityComponent) = Unit

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext(), R.style.PrimaryAlertDialogTheme).apply {
            setTitle(R.string.dialog_title)
            setMessage(message)
            setPositiveButton(R.string.dialog_button_positive) { _, _ ->
                setFragmentResult(requestId, bundleOf("confirm" to true))
            }
            setNegativeButton(R.string.dialog_button_negative) { _, _ ->
                sendCancelResult()
            }
        }.create()

    /**
     * Back press or an outside tap cancels without pressing either button, so this posts the same
     * false result as the negative button before the default handling runs.
     */
    override fun onCancel(dialog: DialogInterface) {
        sendCancelResult()
        super.onCancel(dialog)
    }

    private fun sendCancelResult() {
        setFragmentResult(requestId, bundleOf("confirm" to false))
    }
}
