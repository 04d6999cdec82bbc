/*
 * Shows a non-cancellable progress dialog while content moves from fromStorage to toStorage,
 * driven by StorageUsageViewModel.getStorageUsage. onCreate reads both storages from the
 * arguments. onCreateDialog inflates the progress layout and keeps its bar and text views. onStart
 * subscribes to the view model and renders each update, and onStop drops that subscription. The
 * dialog dismisses itself on completion or on error.
 */
package com.raltalor.purple.android.ui.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.ViewModelProvider
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.resourceids.ColorIds2
import com.raltalor.purple.android.resourceids.LayoutIds2
import com.raltalor.purple.android.resourceids.StringIds
import com.raltalor.purple.android.resourceids.ViewIds
import com.raltalor.purple.android.ui2.InjectableFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * [Dialog] that shows progress while all content is moved from one storage to another.
 */
class MoveContentProgressDialogFragment : InjectableFragment() {

    /**
     * Never assigned in this class; it must be set through injectComponent before onStart first
     * reads viewModel.
     */
    lateinit var settingsViewModelFactory: ViewModelProvider.Factory
    /**
     * Scoped to this fragment through ViewModelProvider(this, …) and created lazily on first
     * access in onStart.
     */
    private val viewModel: StorageUsageViewModel by lazy {
        ViewModelProvider(this, settingsViewModelFactory).get(StorageUsageViewModel::class.java)
    }
    private val disposables = CompositeDisposable()
    private lateinit var fromStorage: Storage
    private lateinit var toStorage: Storage
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null

    companion object : mu.KLogging() {

        @JvmField
        val TAG: String = MoveContentProgressDialogFragment::class.java.simpleName

        fun newInstance(fromPath: Storage, toPath: Storage): MoveContentProgressDialogFragment {
            return MoveContentProgressDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("from", fromPath)
                    putParcelable("to", toPath)
                }
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // The upstream runs on the io scheduler and results are rendered on the main thread. The
        // subscription is made in every onStart and cleared in every onStop.
        disposables.add(
            viewModel.getStorageUsage(fromStorage, toStorage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { operation ->
                        logger.trace { "Progress: $operation" }

                        val total = operation.total
                        val current = operation.current
                        progressBar?.let { progressBar ->
                            progressBar.isIndeterminate = false
                            // Integer percentage, e.g. current 3 of total 8 gives 300 / 8 = 37.
                            progressBar.progress = current * 100 / total
                        }

                        progressText?.let { progressText ->
                            progressText.visibility = View.VISIBLE
                            // The label is formatted with the raw counts, e.g. 3 and 8, rather
                            // than the percentage.
                            progressText.text = getString(StringIds.move_download_progress_label, current, total)
                        }
                    },
                    {
                        logger.error(it) { "Error: ${it.message}" }

                        // An error is only logged before closing; the user sees no separate
                        // message.
                        dismiss()
                    },
                    {
                        logger.trace { "Move complete" }

                        dismiss()
                    })
        )
    }

    override fun onStop() {
        // clear() disposes the current subscription but keeps the container usable for the next
        // onStart.
        disposables.clear()
        super.onStop()
    }

    /**
     * Pops up the dialog box.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val theme = ColorIds2.primary
        // The inflater is wrapped in the dialog theme so the inflated layout matches the dialog's
        // styling.
        val layoutInflater = LayoutInflater.from(ContextThemeWrapper(context, theme))
        val messageView = layoutInflater.inflate(LayoutIds2.progressDialog, null, false)

        progressBar = messageView.findViewById<ProgressBar>(ViewIds.progressBar)?.apply {
            // A max of 100 matches the percentage computed in onStart.
            max = 100
        }
        progressText = messageView.findViewById(ViewIds.progressText)

        val builder = AlertDialog.Builder(requireContext(), theme)
        builder.setTitle(StringIds.move_download_progress_title)
        builder.setView(messageView)
        // Together with isCancelable in onCreate, this keeps back presses and outside touches from
        // closing the dialog mid-move.
        builder.setCancelable(false)
        return builder.create()
    }

    override fun injectComponent(component: ActivityComponent) {
        component.injectSettingsPreference(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment-level flag stops the back button from dismissing the dialog fragment.
        isCancelable = false
        fromStorage = requireNotNull(requireArguments().getParcelable<Storage>("from"))
        toStorage = requireNotNull(requireArguments().getParcelable<Storage>("to"))
    }
}
