/*
 * Shows the show-current-issue entry of the app menu as a checkable AppMenuItemView row, inflated
 * from the same item_appmenu layout as the settings action row. The constructor inflates the view
 * through the companion. bind runs the base bind, attaches the shared click listener, and copies
 * the item into the row, including its checked state.
 */
package com.raltalor.purple.android.ui.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raltalor.purple.android.resourceids.R

/**
 * [MenuItemViewHolder] ViewHolder for a current issue in the [AppMenu].
 */
class ShowCurrentIssueMenuItemViewHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    private val itemClickListener: View.OnClickListener
) : MenuItemViewHolder<ShowCurrentIssueMenuItem>(inflate(layoutInflater, parent)) {

    companion object Factory : mu.KLogging() {
        /**
         * Inflates a [View] used by [ShowCurrentIssueMenuItemViewHolder].
         */
        fun inflate(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.item_appmenu, parent, false)
        }
    }

    /**
     * Cast once at construction; fails with ClassCastException if the root of item_appmenu is not
     * an AppMenuItemView.
     */
    private val menuItemView = itemView as AppMenuItemView

    override fun bind(item: ShowCurrentIssueMenuItem) {
        super.bind(item)
        itemView.setOnClickListener(itemClickListener)

        menuItemView.apply {
            currentMenuItem = item
            setText(R.string.show_current_issue)
            // Checkable and checked are written on every bind from the item, so a reused holder
            // never keeps the check mark of a row it showed earlier.
            setCheckable(true)
            setChecked(item.isChecked)
        }
    }
}
