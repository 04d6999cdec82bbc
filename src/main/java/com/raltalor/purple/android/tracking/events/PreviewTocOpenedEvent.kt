/*
 * Builds the preview table-of-contents event from the content, the issue and any caller extras,
 * which default to an empty map.
 */
package com.raltalor.purple.android.tracking.events

import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.tracking.TrackingParameters

/**
 * Preview table-of-contents event; the content id and name come from ContentEvent.
 */
class PreviewTocOpenedEvent(
    contentId: String,
    contentName: String,
    issue: Issue,
    additionalParameters: Map<String, String> = emptyMap(),
) : ContentEvent("PRESENTER_CONTENT_PREVIEW_TOC_OPENED", contentId, contentName) {

    companion object {}

    init {
        // This runs after ContentEvent's init, so issue parameters follow the content id and name.
        TrackingParameters.addIssueParameters(this, issue)
        // Extras are put after the issue parameters in the map's iteration order, so a key the
        // issue helper also puts is put again last.
        additionalParameters.entries.forEach { this.putOptionalParameter(it.key, it.value) }
    }
}
