/*
 * Builds a view event named from the caller's type plus "_PAGE", so a type of "ABC" gives
 * "ABC_PAGE". @JvmOverloads also gives Java callers a three-argument constructor with no extras.
 */
package com.raltalor.purple.android.tracking.views

import com.raltalor.purple.android.tracking.events2.ViewEvent
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.tracking.addContentParameters
import com.raltalor.purple.android.tracking.addIssueParameters

/**
 * Issue parameters are added before content parameters, and caller extras come last.
 */
class ContentOpenedView @JvmOverloads constructor(
    type: String,
    issue: Issue,
    content: Content,
    additionalParameters: Map<String, String> = emptyMap(),
) : ViewEvent("${type}_PAGE") {

    /**
     * Extras are applied after the issue and content parameters, so a repeated key is passed to
     * putOptionalParameter again last.
     */
    init {
        addIssueParameters(issue)
        // Content parameters follow the issue ones, so where both helpers put the same key, the
        // content's value is put last.
        addContentParameters(content)
        additionalParameters.forEach { putOptionalParameter(it.key, it.value) }
    }
}
