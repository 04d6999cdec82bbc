/*
 * Shows a cancellable progress dialog whose title, message and request ID are stored in its
 * argument Bundle. newInstance writes these arguments. The getters read them back through
 * requireArguments, so they throw if the fragment has no arguments. onCreateDialog builds an
 * AlertDialog in the ProgressDialog style with the progress layout, the message text and a cancel
 * button backed by CancelOnClickListener.
 */
package com.raltalor.purple.android.commons.view

import android.app.Dialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.di.BaseDialogFragment
import com.raltalor.purple.android.di.R
import mu.KLogging

/**
 * A [DialogFragment] showing a progress message.
 *
 * The requesting entity is passed as Bundle argument.
 */
class ProgressDialogFragment : BaseDialogFragment() {

    /**
     * Resolves the stored string resource ID on each access; getString needs the fragment to be
     * attached to a context.
     */
    private val messageText: String
        get() = getString(requireArguments().getInt(ARG_MESSAGE))

    private val titleText: String
        get() = getString(requireArguments().getInt(ARG_TITLE))

    /**
     * Public so that callers can match a shown dialog to the request it stands for; the !! throws
     * if ARG_ID was not stored.
     */
    val requestId: String
        get() = requireArguments().getString(ARG_ID)!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @StyleRes
        val theme = R.style.ProgressDialog
        val builder = AlertDialog.Builder(requireContext(), theme)
        builder.setTitle(titleText)
        // Inflating through a ContextThemeWrapper with the same theme gives the custom view the
        // dialog's styling instead of the host's.
        val layoutInflater = LayoutInflater.from(ContextThemeWrapper(requireContext(), theme))
        // The parent is null because the builder takes ownership of the view; the layout must
        // contain a TextView with id message, or the !! below throws.
        val rootView = layoutInflater.inflate(R.layout.progress_dialog, null)
        val messageView = rootView.findViewById<TextView>(R.id.message)
        messageView!!.text = messageText
        builder.setView(rootView)
        // The button cancels the dialog rather than just dismissing it, so the dialog's cancel
        // handling runs.
        builder.setNegativeButton(R.string.cancel, CancelOnClickListener)
        return builder.create()
    }

    companion object : KLogging() {
        @JvmField
        val TAG: String = ProgressDialogFragment::class.java.simpleName
        /**
         * These are the Bundle keys; newInstance writes them and the getters read them, so the two
         * must stay in step.
         */
        private const val ARG_ID = "ARG_ID"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        /**
         * Create a new ProgressDialogFragment for a given request ID.
         */
        fun newInstance(id: String, @StringRes title: Int, @StringRes message: Int) = ProgressDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_ID, id)
                putInt(ARG_TITLE, title)
                putInt(ARG_MESSAGE, message)
            }
        }
    }
}
