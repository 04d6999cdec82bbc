/*
 * Mutable menu item whose string fields default to an empty string, except access, which defaults
 * to null.
 */
package com.raltalor.purple.android.menu

data class AppMenuEntry(
    var label: String? = "",
    var iconUrl: String? = "",
    var activeIconUrl: String? = "",
    var targetUrl: String? = "",
    var access: String? = null
)
