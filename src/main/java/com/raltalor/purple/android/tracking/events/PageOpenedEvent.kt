/*
 * Page-opened event keyed as the type plus "_PAGE_OPENED". It puts the issue parameters first,
 * then the page's content parameters, then caller entries.
 */
package com.raltalor.purple.android.tracking.events

import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.tracking.TrackingParameters

class PageOpenedEvent(
    type: String,
    issue: Issue,
    content: Content,
    additionalParameters: Map<String, String> = emptyMap(),
) : PurpleEvent(type + "_PAGE_OPENED") {

    init {
        TrackingParameters.addIssueParameters(this, issue)
        // Content parameters are added after the issue ones.
        TrackingParameters.addContentParameters(this, content)
        additionalParameters.entries.forEach { this.putOptionalParameter(it.key, it.value) }
    }
}
