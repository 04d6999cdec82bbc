/*
 * A drop-down preference that lists the available storages by id and stores the chosen id through
 * SettingsDataStore. createAdapter injects the dependencies and creates the StoragesAdapter, and
 * init relies on both already being present. The storage list is loaded once synchronously in init
 * and again asynchronously on each attach, and every result replaces the adapter contents.
 * Choosing a value saves it, resolves the storage and, if that storage is available, sets the
 * storageSettingId flag to false.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.DropDownPreference
import com.google.common.base.Preconditions
import com.raltalor.purple.android.config.SettingsStore
import com.raltalor.purple.android.content.ContentManager
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.ui.getActivity
import com.raltalor.purple.android.resourceids.R
import com.raltalor.purple.android.ui2.PurpleBaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import mu.KLogging

/**
 * Preference implementation for setting the storage paths for storing content and files.
 */
class StoragePreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.primaryId,
    defStyleRes: Int = 0
) : DropDownPreference(context, attrs, defStyleAttr, defStyleRes) {

    companion object FACTORY : KLogging()

    @Inject
    lateinit var settingsManager: SettingsStore

    @Inject
    lateinit var settingsManagerDataStore: SettingsDataStore

    @Inject
    lateinit var contentManager: ContentManager

    @Inject
    lateinit var downloadableIssueService: KioskContentSource

    /**
     * Error callback for the findStorage subscription in setValue; it only logs a warning.
     */
    private object StorageErrorHandler : Consumer<Throwable> {

        override fun accept(error: Throwable) {
            val message = "Error setting storage path: $error"
            logger().warn(error) { message }
        }
    }

    /**
     * Assigned in createAdapter; init, setStorages and the entry getters all read it.
     */
    private lateinit var storagesAdapter: StoragesAdapter

    private val disposables: CompositeDisposable = CompositeDisposable()

    init {
        preferenceDataStore = settingsManagerDataStore
        widgetLayoutResource = R.layout.storagePreference
        val storages = contentManager.getAvailableStorages()
        // blockingFirst blocks the constructing thread until the first list is emitted, so the
        // entries are filled before the preference is shown.
        val storageList = StorageLoader.loadStorages(storages, contentManager, downloadableIssueService)
            .blockingFirst()
        setStorages(storageList)
    }

    /**
     * Replaces the whole list instead of merging, so a reload never leaves duplicate or stale
     * storages.
     */
    private fun setStorages(storageUsageInfos: List<StorageUsageInfo>) {
        storagesAdapter.clear()
        storagesAdapter.addAll(storageUsageInfos)
        storagesAdapter.notifyDataSetChanged()
    }

    /**
     * checkArgument throws IllegalArgumentException when the context does not resolve to a
     * PurpleBaseActivity.
     */
    private fun inject(context: Context) {
        val activity = context.getActivity()
        Preconditions.checkArgument(
            activity is PurpleBaseActivity,
            "Cannot use outside of PurpleBaseActivity"
        )
        (activity as PurpleBaseActivity).config.injectStoragePreference(this)
    }

    override fun onAttached() {
        super.onAttached()
        val storages = contentManager.getAvailableStorages()
        // Results are moved to the main thread because setStorages changes the adapter; onDetached
        // clears the subscription.
        StorageLoader.loadStorages(storages, contentManager, downloadableIssueService)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = ::setStorages)
            .addTo(disposables)
    }

    override fun getEntryValues(): Array<CharSequence> {
        val storageUsageInfos = storagesAdapter.storageUsageInfos
        return storageUsageInfos.map { it.storage.id }.toTypedArray()
    }

    /**
     * Entries equal the entry values, so the label shown is the storage id itself.
     */
    override fun getEntries(): Array<CharSequence> {
        val storageUsageInfos = storagesAdapter.storageUsageInfos
        return storageUsageInfos.map { it.storage.id }.toTypedArray()
    }

    override fun onDetached() {
        disposables.clear()
        super.onDetached()
    }

    override fun setValue(value: String?) {
        // The value is saved first; the storage check below runs afterwards through the
        // findStorage subscription.
        super.setValue(value)
        value?.let {
            contentManager.findStorage(it)
                .subscribe({ storage ->
                    val isStorageReady = contentManager.isStorageAvailable(storage).blockingGet()
                    if (isStorageReady) {
                        this.settingsManager.setBooleanSettingById(
                            R.string.storageSettingId,
                            false
                        )
                    }
                }, StorageErrorHandler)
        }
    }

    override fun createAdapter(): StoragesAdapter {
        // Injection happens here rather than in init, because init already needs contentManager
        // and the adapter.
        inject(context)
        storagesAdapter = StoragesAdapter(context)
        return storagesAdapter
    }
}
