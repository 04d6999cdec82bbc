/*
 * Parses a display mode name case-insensitively with root-locale upper-casing, so "modal" gives
 * MODAL and any unknown value such as "popup" gives EMBEDDED.
 */
package com.raltalor.purple.android.ui.web

import java.util.Locale

enum class DisplayMode {
    EMBEDDED, MODAL;

    companion object {
        @JvmStatic
        fun parse(value: String): DisplayMode = fromValue(value)

        private fun fromValue(displayMode: String): DisplayMode {
            values().find {
                it.name == displayMode.uppercase(Locale.ROOT)
            }.let {
                return it ?: EMBEDDED
            }
        }
    }
}
