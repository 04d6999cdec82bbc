/*
 * Shows the settings entry of the app menu as an AppMenuItemView row. The row view is inflated
 * from item_appmenu while the base constructor is being called, through the companion's inflate.
 * Each bind runs the base bind first, then attaches the shared click listener and fills in the
 * row's item, text and icon.
 */
package com.raltalor.purple.android.ui.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raltalor.purple.android.resourceids.R

/**
 * [MenuItemViewHolder] ViewHolder for actions in the [AppMenu].
 */
class AppMenuActionViewHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    private val itemClickListener: View.OnClickListener
) : MenuItemViewHolder<SettingsMenuItem>(inflate(layoutInflater, parent)) {

    companion object Factory : mu.KLogging() {
        /**
         * Inflates a [View] used by [AppMenuActionViewHolder].
         */
        fun inflate(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            // attachToRoot is false, so the parent only supplies layout params and the view is not
            // added to it here.
            return layoutInflater.inflate(R.layout.item_appmenu, parent, false)
        }
    }

    /**
     * Resolved once per holder; throws ClassCastException if the root of item_appmenu is not an
     * AppMenuItemView.
     */
    private val menuItemView = itemView as AppMenuItemView

    override fun bind(item: SettingsMenuItem) {
        super.bind(item)
        // The same listener instance is set on every bind, so all rows bound by holders sharing it
        // report clicks to one place.
        itemView.setOnClickListener(itemClickListener)

        menuItemView.apply {
            currentMenuItem = item
            setText(R.string.settings)
            setIcon(R.drawable.settings_icon)
        }
    }
}
