/*
 * Supplies the error text for a request without valid issue ids.
 */
package com.raltalor.purple.android.ui.web.catalog

val MissingIssueIdsMessageAlt: () -> String = {
    "No valid issueIds provided"
}
