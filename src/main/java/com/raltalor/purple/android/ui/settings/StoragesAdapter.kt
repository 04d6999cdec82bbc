/*
 * Lists StorageUsageInfo entries in a spinner-style adapter and keeps them in its own list rather
 * than ArrayAdapter's, so the add, clear, count and item overrides all work on storageUsageInfos.
 * Views are inflated from the item or drop-down layout and tagged with a StorageHolder. On each
 * call, bindView refills them with a title from getStorageLabel and an optional usage line.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.raltalor.purple.android.content.manager.database.StorageType
import com.raltalor.purple.android.resourceids.R

/**
 * [android.widget.ArrayAdapter] implementation that shows information about storages.
 */
class StoragesAdapter(context: Context) : ArrayAdapter<StorageUsageInfo>(context, android.R.layout.simple_spinner_dropdown_item) {

    /**
     * Backing list for every item; ArrayAdapter's own list gets no items from the constructor, and
     * no override passes items to it.
     */
    val storageUsageInfos: MutableList<StorageUsageInfo> = mutableListOf()

    private var itemLayoutResource: Int = R.layout.storage_item

    private var dropDownLayoutResource: Int = R.layout.storage_dropdown_item

    private fun bindView(view: View, storageUsageInfo: StorageUsageInfo) {
        // The cast relies on the view coming from createView or createDropDownView, which set the
        // tag; a recycled view without that tag would throw.
        val holder = view.tag as StorageHolder

        holder.titleView.text = getStorageLabel(storageUsageInfo)

        // Layouts without a text2 view show only the title.
        holder.detailView?.let {
            val totalSpace = storageUsageInfo.totalSpace

            val issueCount = storageUsageInfo.issueCount

            val issueUsage = SettingsFormatUtils.formatBytes(storageUsageInfo.issueUsage)
            val freeSpace = SettingsFormatUtils.formatBytes(storageUsageInfo.freeSpace)
            val totalSpaceFormatted = SettingsFormatUtils.formatBytes(totalSpace)

            // issueCount both selects the plural form and fills the first format argument, and the
            // three sizes follow as formatted strings.
            it.text = context.resources.getQuantityString(
                R.plurals.storage_usage_details,
                issueCount,
                issueCount,
                issueUsage,
                freeSpace,
                totalSpaceFormatted
            )
        }
    }

    private fun createDropDownView(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        val dropDownView = inflater.inflate(dropDownLayoutResource, parent, false)
        val holder = StorageHolder(dropDownView)
        dropDownView.tag = holder
        return dropDownView
    }

    private fun createView(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(itemLayoutResource, parent, false)
        val holder = StorageHolder(view)
        view.tag = holder
        return view
    }

    private fun getStorageLabel(storageUsageInfo: StorageUsageInfo): CharSequence {
        return when (storageUsageInfo.storage.type) {
            StorageType.INTERNAL -> context.getString(R.string.storage_type_internal_android)
            StorageType.EXTERNAL -> {
                // With the entries internal, external A and external B, B has index 1 in the
                // filtered list and gets number 2; a storage missing from the list gets 0.
                val externalStorages = storageUsageInfos
                    .filter { it.storage.type == StorageType.EXTERNAL }
                    .map { it.storage }
                // one-based number of this storage among the external ones
                val storageIndex = externalStorages.indexOf(storageUsageInfo.storage) + 1
                if (storageUsageInfo.available) {
                    context.resources.getString(R.string.storage_type_external_android, storageIndex)
                } else {
                    // The unavailable string goes through Html.fromHtml, so its markup is rendered
                    // as styled text.
                    Html.fromHtml(context.resources.getString(R.string.storage_type_external_unavailable_android, storageIndex))
                }
            }
        }
    }

    /**
     * Null items are skipped rather than stored.
     */
    override fun add(item: StorageUsageInfo?) {
        item?.let {
            storageUsageInfos.add(it)
        }
    }

    override fun addAll(vararg newItems: StorageUsageInfo?) {
        storageUsageInfos.addAll(newItems.filterNotNull())
    }

    override fun addAll(collection: Collection<StorageUsageInfo>) {
        storageUsageInfos.addAll(collection)
    }

    override fun clear() {
        storageUsageInfos.clear()
    }

    override fun getItem(position: Int): StorageUsageInfo {
        return storageUsageInfos[position]
    }

    override fun getCount(): Int {
        return storageUsageInfos.size
    }

    /**
     * A given convertView is reused and is rebound on every call.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: createDropDownView(parent)
        bindView(view, storageUsageInfos[position])
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: createView(parent)
        bindView(view, storageUsageInfos[position])
        return view
    }

    @Suppress("unused")
    fun setItemLayoutResource(@LayoutRes layoutResource: Int) {
        this.itemLayoutResource = layoutResource
    }

    @Suppress("unused")
    fun setDropDownLayoutResource(@LayoutRes layoutResource: Int) {
        dropDownLayoutResource = layoutResource
    }

    @Suppress("SpellCheckingInspection")
    override fun setDropDownViewResource(resource: Int) {
        dropDownLayoutResource = resource
    }

    @Suppress("RedundantVisibilityModifier")
    internal class StorageHolder(val view: View) {

        /**
         * Throws if the inflated layout has no text1 view.
         */
        public val titleView: TextView = view.findViewById(R.id.text1)!!

        public val detailView: TextView? = view.findViewById(R.id.text2)
    }
}
