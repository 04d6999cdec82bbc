/*
 * Shows a themed alert with the splash error message and one OK button. When it closes, it hands
 * itself back to the hosting activity if that activity is a DialogDisplayer. It needs no injected
 * dependencies and is created through newInstance, with TAG set to its class simple name.
 */
package com.raltalor.purple.android.ui.splash

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.di.DialogDisplayer
import com.raltalor.purple.android.res.R
import com.raltalor.purple.android.ui2.InjectableFragment

class SplashErrorDialog : InjectableFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A positive button with a null listener still dismisses the alert when it is pressed.
        return AlertDialog.Builder(requireContext(), R.style.DialogTheme).run {
            setMessage(R.string.splash_error_message)
            setPositiveButton(R.string.ok, null)
            create()
        }
    }

    /**
     * Reports the closing to the hosting splash, so its checks go on with the next one.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // The base dismissal runs first; the report is skipped when the activity is missing or is
        // not a DialogDisplayer.
        super.onDismiss(dialog)
        (activity as? DialogDisplayer)?.showDialog(this, 0)
    }

    override fun injectComponent(component: ActivityComponent) {
        // nothing to inject
    }

    companion object {
        val TAG: String = SplashErrorDialog::class.java.simpleName

        fun newInstance() = SplashErrorDialog()
    }
}
