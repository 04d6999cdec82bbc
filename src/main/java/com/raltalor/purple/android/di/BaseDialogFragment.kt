/*
 * Records whether a dialog was cancelled and reports the outcome to the hosting DialogDisplayer
 * once the dialog is dismissed.
 */
package com.raltalor.purple.android.di

import android.app.Activity
import android.content.DialogInterface
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs: when the user closes one (a button, back or a tap outside), a hosting
 * [DialogDisplayer] activity hears of it with [Activity.RESULT_CANCELED] for a cancel and
 * [Activity.RESULT_OK] otherwise, so it can go on from there.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * The default is OK, so a plain dismissal reports OK. A cancel sets CANCELED before the
     * dismissal that follows it, and the value is never reset afterwards.
     */
    private var resultCode = Activity.RESULT_OK

    override fun onCancel(dialog: DialogInterface) {
        resultCode = Activity.RESULT_CANCELED
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A dialog dismissed while its screen goes away (recreation, finish) is not reported.
        if (isResumed) {
            (activity as? DialogDisplayer)?.showDialog(this, resultCode)
        }
    }
}
