/*
 * Builds the presenter content view event. Unlike TocView it takes no issue, so any further detail
 * arrives only through the additional parameters map, which is put last in its iteration order.
 */
package com.raltalor.purple.android.tracking.views

import com.raltalor.purple.android.tracking.events2.ViewEvent

/**
 * View of an opened content (issue) in the presenter: "PRESENTER_CONTENT" with the content id and
 * name, then the given tracking parameters.
 */
class IssueView(contentId: String, contentName: String, additionalParameters: Map<String, String>) :
    ViewEvent("PRESENTER_CONTENT") {

    init {
        putOptionalParameter("CONTENT_ID", contentId)
        putOptionalParameter("CONTENT_NAME", contentName)
        additionalParameters.forEach { putOptionalParameter(it.key, it.value) }
    }
}
