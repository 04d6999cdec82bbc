package com.raltalor.purple.android.ui.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raltalor.purple.android.resourceids.R

/**
 * [MenuItemViewHolder] ViewHolder for a [StatusBarSpacerMenuItem] in the [AppMenu].
 */
class StatusBarSpacerViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup?) :
    MenuItemViewHolder<StatusBarSpacerMenuItem>(inflate(layoutInflater, parent)) {

    companion object Factory : mu.KLogging() {
        /**
         * Inflates a [View] used by [StatusBarSpacerViewHolder].
         */
        fun inflate(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            // The spacer holder has no bind logic; the layout alone supplies the status bar gap,
            // and attachToRoot false leaves attaching to the RecyclerView.
            return layoutInflater.inflate(R.layout.status_bar_spacer, parent, false)
        }
    }
}
