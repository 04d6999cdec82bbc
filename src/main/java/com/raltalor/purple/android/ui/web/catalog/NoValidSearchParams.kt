/*
 * Supplies the error message for invalid search params; its text matches NoValidParams.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object NoValidSearchParams : () -> String {

    override fun invoke(): String = "No valid params provided"
}
