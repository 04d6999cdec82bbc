/*
 * Supplies the error text for a request with no usable params.
 */
package com.raltalor.purple.android.ui.web.catalog

val MissingParamsMessage: () -> String = {
    "No valid params provided"
}
