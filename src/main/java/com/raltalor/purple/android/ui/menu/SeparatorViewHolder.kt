/*
 * Holder for divider rows. It only inflates the separator layout and keeps the base bind, so it
 * shows no item data.
 */
package com.raltalor.purple.android.ui.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raltalor.purple.android.resourceids.R

class SeparatorViewHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?
) : MenuItemViewHolder<SeparatorMenuItem>(createView(layoutInflater, parent)) {

    companion object : mu.KLogging() {

        fun createView(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.separator, parent, false)
        }
    }
}
