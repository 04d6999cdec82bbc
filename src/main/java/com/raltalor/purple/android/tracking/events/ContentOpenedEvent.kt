/*
 * Issue-opened tracking event. Its key depends on the type and on whether the issue is hidden.
 */
package com.raltalor.purple.android.tracking.events

import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.tracking.TrackingParameters

class ContentOpenedEvent(
    type: String,
    issue: Issue,
    additionalParameters: Map<String, String> = emptyMap(),
) : PurpleEvent(buildEventKey(type, issue)) {

    companion object {

        /**
         * Kept in the companion because it runs inside the superclass constructor call, before any
         * instance exists. For example, "APP" gives "APP_OPENED", or "APP_PREVIEW_OPENED" when the
         * issue is hidden.
         */
        fun buildEventKey(type: String, issue: Issue): String {
            return buildString {
                append(type)
                if (issue.isHidden) {
                    append("_PREVIEW")
                }
                append("_OPENED")
            }
        }
    }

    init {
        TrackingParameters.addIssueParameters(this, issue)
        additionalParameters.entries.forEach { this.putOptionalParameter(it.key, it.value) }
    }
}
