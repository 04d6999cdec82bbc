/*
 * Lets the user pick a storage from a spinner and opens a deletion dialog for it. The hosting
 * activity's config injects the two sources during construction. onBindViewHolder builds the
 * adapter, wires up the spinner and button, and subscribes to the storage list combined with issue
 * counts. Each emission refills the adapter, recomputes whether the button is enabled, and
 * reapplies any restored selection. The selection is saved as a storage id and restored after data
 * arrives.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.google.common.base.Preconditions
import com.raltalor.purple.android.content.ContentManager
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.resourceids.R
import com.raltalor.purple.android.ui2.PurpleBaseActivity
import com.raltalor.purple.android.ui.getActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

/**
 * [Preference] to delete downloaded issues.
 */
class DeleteContentPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.primaryId,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes),
    AdapterView.OnItemSelectedListener {

    /**
     * Set by injectDeleteContentPreference during init; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentManager: ContentManager

    lateinit var downloadableIssueService: KioskContentSource

    private var spinner: Spinner? = null

    private var button: Button? = null

    /**
     * Created on each bind. Callers before the first bind are protected only because spinner is
     * still null then.
     */
    private lateinit var storagesAdapter: StoragesAdapter

    /**
     * Holds the restored bundle; it stays set, so every later emission reapplies its storage id.
     */
    private var savedState: Bundle? = null

    @Suppress("JoinDeclarationAndAssignment")
    private val disposables: CompositeDisposable

    /**
     * registerWithActivity must run here so that both lateinit sources exist before
     * onBindViewHolder uses them.
     */
    init {
        isSelectable = false
        disposables = CompositeDisposable()
        registerWithActivity(context)
        layoutResource = R.layout.delete_content_layout
        widgetLayoutResource = R.layout.delete_content_widget_layout
    }

    private fun registerWithActivity(context: Context) {
        val activity = context.getActivity()
        // Throws IllegalArgumentException when the context does not resolve to a
        // PurpleBaseActivity.
        Preconditions.checkArgument(activity is PurpleBaseActivity, "Cannot use outside of PurpleBaseActivity")
        (activity as PurpleBaseActivity).config.injectDeleteContentPreference(this)
    }

    private fun selectStorage(state: Bundle) {
        val extras = state
        val storageId = extras.getString(KEY_SOURCE)
        // Without a saved id, the spinner keeps whatever selection the adapter gives it.
        if (storageId != null) {
            var selectedPos = storagesAdapter.storageUsageInfos.indexOfFirst {
                storageId == it.storage.id
            }
            // indexOfFirst returns -1 when the id is absent, for example a removed storage; the
            // code then selects position 0.
            if (selectedPos < 0) {
                // fall back to the first storage if the saved one is not found
                selectedPos = 0
            }
            spinner?.setSelection(selectedPos)
        }
    }

    private fun updateButtonState() {
        spinner?.apply {
            val count = adapter?.count ?: 0
            button?.also { button ->
                val itemPosition = selectedItemPosition
                // Enabled only for a valid selection whose storage has issues. The position is
                // clamped into 0..count-1, so with count 3 a position of 5 reads item 2.
                button.isEnabled = itemPosition != AdapterView.INVALID_POSITION &&
                    storagesAdapter.getItem(itemPosition.coerceAtLeast(0).coerceAtMost(count - 1)).issueCount > 0
            }
        }
    }

    private fun replaceStorages(storages: List<StorageUsageInfo>) {
        // The list is cleared and refilled in place, so the spinner keeps the same adapter
        // instance and is refreshed through notifyDataSetChanged.
        storagesAdapter.clear()
        storagesAdapter.addAll(storages)
        storagesAdapter.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The row itself ignores taps; only the spinner and the button react.
        holder.itemView.setOnClickListener(null)
        holder.itemView.isClickable = false
        storagesAdapter = StoragesAdapter(context).apply {
            setItemLayoutResource(R.layout.storage_spinner_item)
            setDropDownLayoutResource(R.layout.storage_spinner_item)
        }
        spinner = (holder.itemView.findViewById<Spinner>(R.id.storage_spinner))!!.apply {
            onItemSelectedListener = this@DeleteContentPreference
            adapter = storagesAdapter
        }
        button = (holder.itemView.findViewById<Button>(R.id.delete_button))!!.apply {
            // Stays disabled until the first emission supplies issue counts.
            isEnabled = false
            setOnClickListener(DeleteButtonClickListener(this, this@DeleteContentPreference, storagesAdapter))
        }
        // Drops the subscription from any earlier bind so that only one stream writes to the
        // current views.
        disposables.clear()
        // Emissions are handled on the main thread. The list is replaced before the selection is
        // restored because selectStorage looks up ids in the new adapter contents.
        disposables.plusAssign(
            contentManager.allStorages
                .combineWithIssueCountPerStorage(contentManager, downloadableIssueService)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = { storages ->
                    replaceStorages(storages)
                    updateButtonState()
                    savedState?.let { selectStorage(it) }
                })
        )
    }

    /**
     * Stops the storage stream once the preference leaves the hierarchy.
     */
    override fun onDetached() {
        disposables.clear()
        super.onDetached()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state != null) {
            val bundle = state as Bundle
            super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER_STATE))
            // The bundle is kept rather than applied at once, because the storage list has usually
            // not arrived yet.
            savedState = bundle
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState())
        // Before any bind, spinner is null, so no storage id is saved and the adapter is not
        // touched.
        val pos = spinner?.selectedItemPosition ?: AdapterView.INVALID_POSITION
        val selectedStorageId = if (pos >= 0) {
            storagesAdapter.getItem(pos).storage.id
        } else {
            null
        }
        if (selectedStorageId != null) {
            bundle.putString(KEY_SOURCE, selectedStorageId)
        }
        return bundle
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Recomputes the button state only for events from the storage spinner.
        if (parent.id == R.id.storage_spinner) {
            updateButtonState()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        // no-op
    }

    private class DeleteButtonClickListener(
        private val button: Button,
        private val preference: DeleteContentPreference,
        private val adapter: StoragesAdapter
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Throws if the hosting activity is not a FragmentActivity. The dialog is created for
            // whichever storage is selected at click time.
            val activity = button.context.getActivity() as FragmentActivity
            preference.spinner?.also { spinner ->
                adapter.getItem(spinner.selectedItemPosition).storage.let {
                    DeleteContentDialogFragment.newInstance(it)
                        .show(activity.supportFragmentManager, DeleteContentDialogFragment.TAG)
                }
            }
        }
    }

    companion object : mu.KLogging() {

        /**
         * Key under which the parent class's own saved state is nested inside this preference's
         * bundle.
         */
        private const val KEY_SUPER_STATE = "superState"

        /**
         * Key for the selected storage id in the saved bundle.
         */
        private const val KEY_SOURCE = "source"
    }

}
