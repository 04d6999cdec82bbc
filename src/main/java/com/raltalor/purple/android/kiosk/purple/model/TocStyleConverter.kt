/*
 * Converts a TocStyle to its style string and back, passing null through; unknown strings make
 * parse throw.
 */
package com.raltalor.purple.android.kiosk.purple.model

/**
 * Type converter for [TocStyle] enum.
 */
internal class TocStyleConverter {

    fun toStyleName(value: TocStyle?): String? {
        return value?.style
    }

    fun fromStyleName(value: String?): TocStyle? {
        return value?.let { TocStyle.parse(it) }
    }
}
