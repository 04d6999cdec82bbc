/*
 * Supplies the error text for a request without valid issues.
 */
package com.raltalor.purple.android.ui.web.catalog

val IssuesMissingMessage: () -> String = {
    "No valid issues provided"
}
