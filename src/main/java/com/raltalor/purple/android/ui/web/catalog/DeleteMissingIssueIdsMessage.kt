/*
 * Supplies the error text for a delete request without issue ids.
 */
package com.raltalor.purple.android.ui.web.catalog

val DeleteMissingIssueIdsMessage: () -> String = {
    "No issueIds provided"
}
