/*
 * Table-of-contents opened event. ContentEvent's init runs first and puts CONTENT_ID and
 * CONTENT_NAME; this init then adds the issue and caller parameters.
 */
package com.raltalor.purple.android.tracking.events

import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.tracking.TrackingParameters

class TocOpenedEvent(
    contentId: String,
    contentName: String,
    issue: Issue,
    additionalParameters: Map<String, String> = emptyMap(),
) : ContentEvent("PRESENTER_CONTENT_TOC_OPENED", contentId, contentName) {

    companion object {}

    init {
        TrackingParameters.addIssueParameters(this, issue)
        additionalParameters.entries.forEach { this.putOptionalParameter(it.key, it.value) }
    }
}
