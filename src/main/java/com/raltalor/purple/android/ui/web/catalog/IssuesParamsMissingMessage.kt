/*
 * Supplies the error text for a request with no usable params.
 */
package com.raltalor.purple.android.ui.web.catalog

val IssuesParamsMissingMessage: () -> String = {
    "No valid params provided"
}
