package com.raltalor.purple.android.ui.menu

/**
 * A [MenuItem2] used in the [AppMenu] as placeholder at the top.
 */
object TopPlaceholderMenuItem : MenuItem2() {

    /**
     * Must stay distinct from the other menu view types so the adapter picks
     * TopPlaceholderViewHolder.
     */
    override val viewType: Int
        get() = 7

    override val title: String
        get() = this.javaClass.simpleName
}
