/*
 * Shows a file error as an alert dialog that names the affected file. newInstance puts only the
 * error's file name into the argument bundle. onCreate reads it back into file, and onCreateDialog
 * formats it into the message, so the fragment can be recreated from its arguments alone.
 */
package com.raltalor.purple.android.ui.error

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.files.FileErrorSource.FileError
import com.raltalor.purple.android.resourceids.StringIds
import com.raltalor.purple.android.resources.ids.StyleIds
import com.raltalor.purple.android.ui2.InjectableFragment

class ErrorDialogFragment : InjectableFragment() {
    companion object : mu.KLogging() {
        /**
         * @param error The error.
         * @return A fragment that displays an error.
         */
        fun newInstance(error: FileError): ErrorDialogFragment {
            val fragment = ErrorDialogFragment()
            val arguments = Bundle()
            arguments.putString(FILE_NAME_PROPERTY, error.file)
            fragment.arguments = arguments
            return fragment
        }

        private const val FILE_NAME_PROPERTY = "file"
    }

    lateinit var file: String

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), StyleIds.alertDialogTheme)
        builder.setTitle(StringIds.fileErrorTitle)
        builder.setMessage(getString(StringIds.fileErrorMessage, file))
        // A null listener means the button only dismisses the dialog.
        builder.setPositiveButton(StringIds.fileErrorButton, null)
        return builder.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fileName = requireArguments().getString(FILE_NAME_PROPERTY)
        // Throws if the argument is missing, so instances must come from newInstance rather than
        // the bare constructor.
        this.file = fileName!!
    }

    override fun injectComponent(component: ActivityComponent) {}
}
