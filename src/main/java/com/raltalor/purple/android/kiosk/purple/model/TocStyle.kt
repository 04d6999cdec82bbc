/*
 * Table-of-contents style enum holding each style's string form, with case-insensitive parsing
 * from text.
 */
package com.raltalor.purple.android.kiosk.purple.model

enum class TocStyle constructor(val style: String) {
    SMALL("small"), LARGE("large");

    override fun toString(): String {
        return String.format("TocStyle{mStyle='%s'}", this.style)
    }

    companion object {

        @JvmStatic
        fun fromValue(value: String): TocStyle {
            return parse(value)
        }

        /**
         * Any text other than small or large in some case, such as "Medium", throws
         * IllegalArgumentException with that text as its message.
         */
        fun parse(value: String): TocStyle {
            for (style in TocStyle.values()) {
                if (style.style.equals(value, ignoreCase = true)) {
                    return style
                }
            }
            throw IllegalArgumentException(value)
        }
    }
}
