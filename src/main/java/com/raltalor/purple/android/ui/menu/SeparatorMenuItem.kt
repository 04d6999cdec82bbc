/*
 * Singleton divider row whose view type 3 selects SeparatorViewHolder.
 */
package com.raltalor.purple.android.ui.menu

object SeparatorMenuItem : MenuItem2() {
    override val viewType: Int get() = 3
    override val title: String get() = SeparatorMenuItem::class.java.simpleName
}
