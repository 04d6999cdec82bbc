/*
 * Supplies the error message used when no valid search phrase is given.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object NoValidSearchPhrase : () -> String {
    override fun invoke(): String = "No valid search phrase provided"
}
