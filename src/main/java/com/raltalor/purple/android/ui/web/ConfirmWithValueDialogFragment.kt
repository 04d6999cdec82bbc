/*
 * Shows a confirmation dialog with a text field prefilled from defaultValue, and posts a fragment
 * result under the request id carrying "confirm" and the field's "value". Confirm sends true with
 * the typed text, the negative button sends false with the typed text, and cancelling sends false
 * with an empty value.
 */
package com.raltalor.purple.android.ui.web

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.resources.R
import com.raltalor.purple.android.ui2.InjectableFragment
import mu.KLogging

class ConfirmWithValueDialogFragment : InjectableFragment() {

    private val requestId by lazy { requireArguments().getString("requestId") ?: "" }
    private val message by lazy { requireArguments().getString("message") ?: "" }
    private val defaultValue by lazy { requireArguments().getString("defaultValue") ?: "" }

    override fun injectComponent(component: ActivityComponent) = Unit

    /**
     * The EditText is local to this call and captured by both button lambdas, which read its text
     * at click time rather than when the dialog is built.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val editText = EditText(requireContext()).apply {
            setText(defaultValue)
        }
        return AlertDialog.Builder(
            requireContext(),
            R.style.PrimaryAlertDialogTheme
        ).apply {
            setTitle(R.string.dialog_title)
            setMessage(message)
            setView(editText)
            setPositiveButton(R.string.dialog_button_positive) { _, _ ->
                setFragmentResult(requestId, bundleOf("confirm" to true, "value" to editText.text.toString()))
            }
            setNegativeButton(R.string.dialog_button_negative) { _, _ ->
                sendNegativeResult(editText.text.toString())
            }
        }.create()
    }

    /**
     * The field is local to onCreateDialog and out of reach here, so a cancel reports the default
     * empty value, not what was typed.
     */
    override fun onCancel(dialog: DialogInterface) {
        sendNegativeResult()
        super.onCancel(dialog)
    }

    private fun sendNegativeResult(value: String = "") {
        setFragmentResult(requestId, bundleOf("confirm" to false, "value" to value))
    }

    companion object Factory : KLogging() {
        /**
         * All three strings travel in the arguments bundle; the lazy properties read them back and
         * turn any missing one into an empty string.
         */
        fun newInstance(requestId: String, message: String, defaultValue: String): ConfirmWithValueDialogFragment =
            ConfirmWithValueDialogFragment().apply {
                arguments = bundleOf(
                    "requestId" to requestId,
                    "message" to message,
                    "defaultValue" to defaultValue
                )
            }
    }
}
