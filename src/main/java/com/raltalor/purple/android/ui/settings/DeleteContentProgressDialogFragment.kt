/*
 * Deletes the content packages of one storage and shows progress in a dialog the user cannot
 * cancel. onCreate reads the storage from the arguments, and onCreateDialog inflates the progress
 * bar and status text. onStart then subscribes to the view model's deletion stream on an IO thread
 * and handles each result on the main thread. Progress items update the bar and text, while
 * completion or an error dismisses the dialog. onStop clears the subscription, so nothing updates
 * the views while stopped, and the next onStart subscribes again.
 */
package com.raltalor.purple.android.ui.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.ViewModelProvider
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.resourceids.R
import com.raltalor.purple.android.ui2.InjectableFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import mu.KLogging

class DeleteContentProgressDialogFragment : InjectableFragment() {

    companion object FACTORY : KLogging() {
        val TAG: String = DeleteContentProgressDialogFragment::class.java.simpleName

        fun newInstance(
            fromPath: Storage
        ): DeleteContentProgressDialogFragment =
            DeleteContentProgressDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("from", fromPath)
                }
            }
    }

    /**
     * Only logs the failure with a prefixed message; the user sees nothing beyond the dialog
     * closing.
     */
    private object DeleteContentErrorHandler {

        fun onError(error: Throwable) {
            val message = "Error: ${error.message}"
            logger().error(error) { message }
        }
    }

    /**
     * Set through injectComponent; it must be set before viewModel is first read in onStart.
     */
    @Inject
    lateinit var settingsViewModelFactory: ViewModelProvider.Factory

    /**
     * Lazy, so the factory is only read after injection; the view model is scoped to this
     * fragment.
     */
    private val viewModel: IssueCleanupViewModel by lazy {
        ViewModelProvider(
            this,
            settingsViewModelFactory
        )[IssueCleanupViewModel::class.java]
    }

    /**
     * Holds the deletion subscription started in onStart.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    private lateinit var fromStorage: Storage

    /**
     * Stays null until onCreateDialog runs, or if the layout has no such view; the updates in
     * onStart skip it while null.
     */
    var progressBar: ProgressBar? = null
        private set

    var statusText: TextView? = null
        private set

    override fun onStart() {
        super.onStart()
        viewModel.deleteContentPackages(fromStorage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    logger().debug { "Progress: $it" }
                    val total = it.total
                    val deleted = it.deleted
                    progressBar?.let { progressBar ->
                        progressBar.isIndeterminate = false
                        // The integer percentage fits the max of 100, for example 3 deleted of 8
                        // gives 300 / 8 = 37.
                        progressBar.progress = deleted * 100 / total
                    }
                    statusText?.text = getString(R.string.deleteContentProgress, deleted, total)
                },
                onError = {
                    DeleteContentErrorHandler.onError(it)
                    dismiss()
                },
                onComplete = {
                    logger().debug { "Deletion complete" }
                    dismiss()
                })
            .addTo(disposables)
    }

    override fun onStop() {
        // clear rather than dispose keeps the composite usable, so the next onStart can add a new
        // subscription.
        disposables.clear()
        super.onStop()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflates through a themed wrapper so the custom view gets the same style as the dialog.
        val themedInflater = LayoutInflater.from(ContextThemeWrapper(context, R.style.colorIdPrimary))
        val view = themedInflater.inflate(R.layout.layoutIdDeleteContentProgress, null, false)
        // A max of 100 matches the percentage computed in onStart.
        progressBar = view.findViewById<ProgressBar?>(R.id.viewIdProgressBar)?.apply {
            max = 100
        }
        statusText = view.findViewById(R.id.viewIdStatusText)

        val builder = AlertDialog.Builder(requireContext(), R.style.colorIdPrimary)
        builder.setTitle(R.string.deleteContentProgressTitle)
        builder.setView(view)
        // Not cancelable from the builder or the fragment, so the user cannot dismiss the dialog
        // during deletion. It closes only when deletion completes or fails.
        builder.setCancelable(false)
        return builder.create()
    }

    override fun injectComponent(component: ActivityComponent) {
        component.injectSettingsCategory(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        // Uses the same "from" key that newInstance writes.
        fromStorage = requireNotNull(requireArguments().getParcelable<Storage>("from"))
    }
}
