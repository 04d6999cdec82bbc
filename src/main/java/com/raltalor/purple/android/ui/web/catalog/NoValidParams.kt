/*
 * Supplies the error message used when no valid params are given.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object NoValidParams : () -> String {
    override fun invoke(): String = "No valid params provided"
}
