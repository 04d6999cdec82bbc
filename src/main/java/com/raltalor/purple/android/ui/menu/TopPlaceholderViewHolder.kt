package com.raltalor.purple.android.ui.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raltalor.purple.android.resourceids.R

/**
 * [MenuItemViewHolder] ViewHolder for a [TopPlaceholderMenuItem] in the [AppMenu].
 */
class TopPlaceholderViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup?) :
    MenuItemViewHolder<TopPlaceholderMenuItem>(inflate(layoutInflater, parent)) {

    companion object Factory : mu.KLogging() {
        /**
         * Inflates a [View] used by [TopPlaceholderViewHolder].
         */
        fun inflate(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            // No bind logic is needed; the top_placeholder layout alone sets the space, and
            // attachToRoot false leaves attaching to the RecyclerView.
            return layoutInflater.inflate(R.layout.top_placeholder, parent, false)
        }
    }
}
