/*
 * Singleton settings row whose view type 5 maps to AppMenuActionViewHolder.
 */
package com.raltalor.purple.android.ui.menu

object SettingsMenuItem : MenuItem2() {
    override val viewType: Int get() = 5
    override val title: String get() = SettingsMenuItem::class.java.simpleName
}
