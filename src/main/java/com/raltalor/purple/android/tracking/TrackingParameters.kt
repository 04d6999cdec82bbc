/*
 * Copies page and issue details into a SimpleTrackingEvent as optional parameters with fixed
 * upper-case names; the TrackingParameters object only forwards to these extension functions.
 */
package com.raltalor.purple.android.tracking

import com.raltalor.purple.android.commons.bundle.BundleUtils
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.kiosk.purple.model.Issue

fun SimpleTrackingEvent.addContentParameters(content: Content) {
    putOptionalParameter("PAGE_ID", content.id)
    putOptionalParameter("PAGE_ALIAS", content.alias)
    putOptionalParameter("PAGE_LABEL", content.pageLabel)
    // Both numbers are passed as their toString text.
    putOptionalParameter("PAGE_INDEX", content.pageIndex.toString())
    putOptionalParameter("PAGE_NUMBER", content.pageNumber.toString())
    putOptionalParameter("PAGE_TITLE", BundleUtils.toDisplayText(content.titles))
    putOptionalParameter("PAGE_SECTION", BundleUtils.toDisplayText(content.sections))
}

fun SimpleTrackingEvent.addIssueParameters(issue: Issue) {
    putOptionalParameter("ISSUE_ID", issue.id)
    putOptionalParameter("ISSUE_NAME", issue.url)
    putOptionalParameter("PUBLICATION_ID", issue.descriptor.id)
    putOptionalParameter("PUBLICATION_NAME", issue.descriptor.name)
    // Attribute keys get a PROPERTY_ prefix and are upper-cased, so keys differing only in case
    // collide; issue attributes are put after descriptor ones, so on a shared key the issue's
    // value is put last.
    issue.descriptor.attributes.forEach { (key, value) -> putOptionalParameter("PROPERTY_${key.uppercase()}", value) }
    issue.attributes.forEach { (key, value) -> putOptionalParameter("PROPERTY_${key.uppercase()}", value) }
}

/**
 * The same helpers as static calls, for events that add parameters to themselves in their init.
 */
object TrackingParameters {
    fun addIssueParameters(event: SimpleTrackingEvent, issue: Issue) = event.addIssueParameters(issue)

    fun addContentParameters(event: SimpleTrackingEvent, content: Content) = event.addContentParameters(content)
}
