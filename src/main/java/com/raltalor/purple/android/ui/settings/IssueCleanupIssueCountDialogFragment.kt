/*
 * Shows a digits-only text field for an IssueCleanupIssueCountPreference inside the preference
 * dialog, and writes the entered text back to that preference when the dialog is confirmed.
 * onCreate picks the starting text. On first creation it comes from the preference. After
 * recreation it comes from the saved state that onSaveInstanceState stored under SAVE_STATE_TEXT.
 * onBindDialogView configures the EditText from the dialog layout and keeps it in inputField, and
 * onDialogClosed reads it back. The base class finds the preference through the "key" argument
 * that newInstance stores.
 */
package com.raltalor.purple.android.ui.settings

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceDialogFragmentCompat

/**
 * [PreferenceDialogFragmentCompat] that displays a number input.
 *
 * Same as [androidx.preference.EditTextPreferenceDialogFragmentCompat], but input is restricted to numbers.
 */
class IssueCleanupIssueCountDialogFragment : PreferenceDialogFragmentCompat() {

    /**
     * Starting text for the field, kept across recreation so the dialog reopens with the same
     * value.
     */
    private var initialText: CharSequence? = null
    private var inputField: EditText? = null

    /**
     * The cast throws ClassCastException if this dialog is attached to any other preference type.
     */
    private val issueCountPreference get() = preference as IssueCleanupIssueCountPreference

    companion object {

        /**
         * The argument name "key" must match the one the base class reads to resolve the
         * preference.
         */
        fun newInstance(key: String): IssueCleanupIssueCountDialogFragment {
            val fragment = IssueCleanupIssueCountDialogFragment()
            val args = Bundle(1).apply {
                putString("key", key)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putCharSequence(SAVE_STATE_TEXT, initialText)
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        val editText = view.findViewById<EditText>(android.R.id.edit)
        editText?.apply {
            // Plain TYPE_CLASS_NUMBER allows no sign or decimal point, and the four-character
            // LengthFilter caps input at 9999, so toInt in the watcher stays within Int range; the
            // long-press menu is turned off as well.
            inputType = InputType.TYPE_CLASS_NUMBER
            isLongClickable = false
            filters = arrayOf(InputFilter.LengthFilter(4))
            requestFocus()
            setText(initialText)
            // Enable the positive button only for a number greater than zero
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Examples: "0" disables the positive button and "12" enables it; an empty field
                // disables it without parsing. If the dialog is not an AlertDialog, nothing
                // changes.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val widget = dialog as? AlertDialog
                    widget?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled =
                        s.isNotEmpty() && s.toString().trim().toInt() > 0
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            // Place cursor at the end
            setSelection(text.length)
        }
        // Binding fails immediately if the layout has no android.R.id.edit, since onDialogClosed
        // depends on inputField being set.
        inputField = editText
            ?: throw IllegalStateException("Dialog view must contain an EditText with id @android:id/edit")
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            // The !! relies on onBindDialogView having run before the dialog can close.
            val value = inputField!!.text.toString()
            // A change listener can veto the value; when callChangeListener returns false, the
            // stored text stays unchanged.
            if (issueCountPreference.callChangeListener(value)) {
                issueCountPreference.text = value
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            initialText = issueCountPreference.text
        } else {
            initialText = savedInstanceState.getCharSequence(SAVE_STATE_TEXT)
        }
    }

    /**
     * Returning true asks the base class to show the soft keyboard for the focused field.
     */
    override fun needInputMethod() = true
}

/**
 * The key is prefixed with a class-like name so it does not collide with entries the base class
 * saves in the same Bundle.
 */
private const val SAVE_STATE_TEXT = "IssueCleanupIssueCountPreferenceDialogFragment.text"
