/*
 * Supplies the error text for a delete request with no usable params.
 */
package com.raltalor.purple.android.ui.web.catalog

val DeleteMissingParamsMessage: () -> String = {
    "No valid params provided"
}
