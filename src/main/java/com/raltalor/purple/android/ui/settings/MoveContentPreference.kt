/*
 * Lets the user move downloaded content from one storage to another on a settings screen. Each
 * bind builds one StoragesAdapter shared by a source spinner and a destination spinner, then
 * subscribes to the storage list. On each emission it fills the adapter, picks default selections,
 * re-checks the move button and reapplies any restored selection. The button is enabled only when
 * the two spinners differ and the source holds manageable packages. A click sums the source
 * package sizes and opens either the move dialog or a not-enough-space dialog. All Rx
 * subscriptions share one CompositeDisposable, which is cleared on rebind and on detach.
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
import com.raltalor.purple.android.resources.R
import com.raltalor.purple.android.ui2.PurpleBaseActivity
import com.raltalor.purple.android.ui.getActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import mu.KLogging

/**
 * Injection runs in the constructor, so this preference can only be created with a context whose
 * activity is a PurpleBaseActivity.
 */
class MoveContentPreference
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes),
    AdapterView.OnItemSelectedListener {

    // Filled by injectSelf during construction, before any bind or click uses it.
    @Inject
    internal lateinit var contentManager: ContentManager

    @Inject
    internal lateinit var downloadableIssueService: KioskContentSource

    private var sourceSpinner: Spinner? = null

    private var destSpinner: Spinner? = null

    private var moveButton: Button? = null

    // Recreated on every bind and set on both spinners, so a position means the same storage in
    // each spinner.
    private lateinit var storagesAdapter: StoragesAdapter

    // Bundle handed to onRestoreInstanceState, kept so the saved ids can be applied after the
    // storage list arrives in onBindViewHolder.
    private var savedState: Bundle? = null

    private val disposables = CompositeDisposable()

    init {
        // Together with the cleared click listener in onBindViewHolder, this stops the row itself
        // from reacting to taps; only the spinners and the button respond.
        isSelectable = false
        injectSelf(context)
        layoutResource = R.layout.view_preference_move
        widgetLayoutResource = R.layout.preference
    }

    private fun injectSelf(context: Context) {
        val activity = context.getActivity()
        Preconditions.checkArgument(activity is PurpleBaseActivity, "Cannot use outside of PurpleBaseActivity")
        (activity as PurpleBaseActivity).config.injectMoveContentPreference(this)
    }

    // Selects the storages whose ids were saved. If an id is no longer present, indexOfFirst
    // yields -1 and that spinner keeps its current selection.
    private fun restoreSelection(state: Bundle) {
        val sourceId = state.getString("source")
        val destId = state.getString("dest")
        val storages = storagesAdapter.storageUsageInfos

        storages.indexOfFirst { it.storage.id == sourceId }.takeIf { it >= 0 }?.let {
            sourceSpinner?.setSelection(it)
        }

        storages.indexOfFirst { it.storage.id == destId }.takeIf { it >= 0 }?.let {
            destSpinner?.setSelection(it)
        }
    }

    private fun updateMoveButton() {
        val sourceSpinner = sourceSpinner ?: return
        val destSpinner = destSpinner ?: return
        val moveButton = moveButton ?: return

        val count = storagesAdapter.count

        // Clamped only for the item lookup; the equality check below still compares the raw
        // positions.
        val sourcePosition = sourceSpinner.selectedItemPosition.coerceIn(0, count - 1)
        // The same position in both spinners means the same storage, so a move would do nothing
        // and the button stays off.
        if (sourceSpinner.selectedItemPosition == destSpinner.selectedItemPosition) {
            moveButton.isEnabled = false
        } else {
            val sourceInfo = sourceSpinner.getItemAtPosition(sourcePosition) as StorageUsageInfo
            // Enables the button only if the source storage has at least one manageable package;
            // the result arrives asynchronously on the main thread.
            disposables += StorageLoader.manageablePackages(contentManager, downloadableIssueService, sourceInfo.storage)
                .map { it.isNotEmpty() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onSuccess = { sourcePathHasIssues -> moveButton.isEnabled = sourcePathHasIssues })
        }
    }

    private fun setStorages(storages: List<StorageUsageInfo>) {
        storagesAdapter.apply {
            clear()
            addAll(storages)
            notifyDataSetChanged()
        }
        val sourceSpinner = sourceSpinner ?: return
        val destSpinner = destSpinner ?: return
        if (sourceSpinner.selectedItemPosition == -1) {
            sourceSpinner.setSelection(0)
        }
        if (destSpinner.selectedItemPosition == -1) {
            // With two storages this gives position 1, so source and destination start out
            // different. With one storage, 1 % 1 is 0, so both spinners point at it and
            // updateMoveButton keeps the button disabled.
            destSpinner.setSelection(1 % storages.size)
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.apply {
            setOnClickListener(null)
            isClickable = false
        }
        val storagesAdapter = StoragesAdapter(context).apply {
            setItemLayoutResource(R.layout.cell_move_content_storage)
            setDropDownLayoutResource(R.layout.cell_move_content_storage)
        }
        this.storagesAdapter = storagesAdapter

        val spinnerSource = holder.itemView.findViewById<Spinner>(R.id.spinner_source)!!
        spinnerSource.onItemSelectedListener = this
        spinnerSource.adapter = storagesAdapter
        sourceSpinner = spinnerSource

        val spinnerDest = holder.itemView.findViewById<Spinner>(R.id.spinner_dest)!!
        spinnerDest.onItemSelectedListener = this
        spinnerDest.adapter = storagesAdapter
        destSpinner = spinnerDest

        val buttonMove = holder.itemView.findViewById<Button>(R.id.button_move)!!
        buttonMove.isEnabled = false
        buttonMove.setOnClickListener {
            // The hosting activity must be a FragmentActivity so its supportFragmentManager can
            // show the dialogs.
            val activity = (buttonMove.context.getActivity() as FragmentActivity)
            val sourceSpinner = sourceSpinner ?: return@setOnClickListener
            val destSpinner = destSpinner ?: return@setOnClickListener
            val sourceInfo = storagesAdapter.getItem(sourceSpinner.selectedItemPosition)
            val destInfo = storagesAdapter.getItem(destSpinner.selectedItemPosition)
            // Sums the mapped size of every manageable source package. For example, packages of
            // 300 and 200 need 500, and a destination with exactly 500 free is refused because the
            // check below is strictly greater.
            disposables += StorageLoader.manageablePackagesWithSize(contentManager, downloadableIssueService, sourceInfo.storage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { MoveContentPreferenceErrorLogger.INSTANCE.logError(it) },
                    onSuccess = { packagesWithSize ->
                        val requiredSpace = packagesWithSize.asSequence()
                            .map { MoveContentPreferenceSizeMapper.INSTANCE.mapToSize(it) }
                            .sum()
                        if (destInfo.freeSpace > requiredSpace) {
                            val newDialog = MoveContentDialogFragment.newInstance(sourceInfo.storage, destInfo.storage)
                            newDialog.show(activity.supportFragmentManager, MoveContentDialogFragment.TAG)
                        } else {
                            val newDialog = MoveContentNotEnoughFreeSpaceDialogFragment.newInstance()
                            newDialog.show(activity.supportFragmentManager, MoveContentNotEnoughFreeSpaceDialogFragment.TAG)
                        }
                    }
                )
        }
        moveButton = buttonMove

        // Drops subscriptions from a previous bind so they stop updating views that are no longer
        // shown.
        disposables.clear()
        // The order inside onNext matters: the adapter must be filled before updateMoveButton
        // reads its count, and restoreSelection runs last so the saved ids override the default
        // selections.
        val disposable = StorageLoader.toStorageUsageInfos(contentManager.getStorages(), contentManager, downloadableIssueService)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { storages ->
                    setStorages(storages)
                    updateMoveButton()
                    savedState?.let {
                        restoreSelection(it)
                    }
                }
            )
        disposables += disposable
    }

    override fun onDetached() {
        disposables.clear()
        super.onDetached()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state != null) {
            // Assumes the state is the Bundle built by onSaveInstanceState, and unwraps the
            // parent's state from it.
            val bundle = state as Bundle
            super.onRestoreInstanceState(bundle.getParcelable("superState"))
            savedState = bundle
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    // Saves storage ids rather than positions, so restoreSelection can find them even if the list
    // order changes; an id is null when its spinner has no selection.
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val sourceId = sourceSpinner?.takeIf { it.selectedItemPosition >= 0 }?.let {
            storagesAdapter.getItem(it.selectedItemPosition).storage.id
        }
        val destId = destSpinner?.takeIf { it.selectedItemPosition >= 0 }?.let {
            storagesAdapter.getItem(it.selectedItemPosition).storage.id
        }
        return Bundle().apply {
            putParcelable("superState", superState)
            putString("source", sourceId)
            putString("dest", destId)
        }
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        when (parent.id) {
            // Both spinners share this listener, so a change in either one re-evaluates the move
            // button.
            R.id.spinner_source, R.id.spinner_dest -> {
                updateMoveButton()
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Do nothing
    }

    companion object : KLogging()
}
