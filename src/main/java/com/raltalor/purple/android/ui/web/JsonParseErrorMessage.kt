/*
 * Builds the log text for a failed JSON parse, quoting the input, only when invoked.
 */
package com.raltalor.purple.android.ui.web

import com.google.gson.JsonSyntaxException

internal class JsonParseErrorMessage(
    val text: String?,
    val exception: JsonSyntaxException
) : () -> String {
    override fun invoke(): String = "Error parsing '$text': ${exception.message}"
}
