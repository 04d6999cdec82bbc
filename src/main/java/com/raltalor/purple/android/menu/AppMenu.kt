/*
 * Immutable menu model: an ordered entry list between an optional header and footer, all empty by
 * default.
 */
package com.raltalor.purple.android.menu

data class AppMenu(
    val header: NavigationContainer? = null,
    val entries: List<AppMenuEntry> = listOf(),
    val footer: NavigationContainer? = null
)
