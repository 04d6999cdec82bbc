/*
 * Builds the APP_CONTENT_SHARED event. It puts the shared content's id and name, then the issue
 * parameters, then caller entries, in that order. Unlike TocOpenedEvent, it sets the id and name
 * itself instead of going through ContentEvent.
 */
package com.raltalor.purple.android.tracking.events

import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.tracking.TrackingParameters

class ContentSharedEvent(
    contentId: String,
    contentName: String,
    issue: Issue,
    additionalParameters: Map<String, String> = emptyMap(),
) : PurpleEvent("APP_CONTENT_SHARED") {

    companion object {}

    init {
        putOptionalParameter("CONTENT_ID", contentId)
        putOptionalParameter("CONTENT_NAME", contentName)
        TrackingParameters.addIssueParameters(this, issue)
        additionalParameters.entries.forEach { this.putOptionalParameter(it.key, it.value) }
    }
}
