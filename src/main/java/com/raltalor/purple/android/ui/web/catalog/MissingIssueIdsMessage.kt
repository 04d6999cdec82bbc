/*
 * Supplies the error text for a request without valid issue ids.
 */
package com.raltalor.purple.android.ui.web.catalog

val MissingIssueIdsMessage: () -> String = {
    "No valid issueIds provided"
}
