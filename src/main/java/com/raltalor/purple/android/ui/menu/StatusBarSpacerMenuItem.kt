package com.raltalor.purple.android.ui.menu

/**
 * A [MenuItem2] used in the [AppMenu] as spacer for the status bar.
 */
object StatusBarSpacerMenuItem : MenuItem2() {

    /**
     * Must stay distinct from the other menu view types so the adapter picks
     * StatusBarSpacerViewHolder.
     */
    override val viewType: Int
        get() = 2

    override val title: String
        get() = this.javaClass.simpleName
}
