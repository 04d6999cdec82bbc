/*
 * Builds a view event named from the caller's type plus "_CONTENT", so a type of "ABC" gives
 * "ABC_CONTENT". @JvmOverloads lets Java callers leave out the extras, which then default to an
 * empty map.
 */
package com.raltalor.purple.android.tracking.views

import com.raltalor.purple.android.tracking.events2.ViewEvent
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.tracking.addIssueParameters

/**
 * The event name is the type with "_CONTENT" appended; issue parameters come before any extras.
 */
class IssueOpenedView @JvmOverloads constructor(
    type: String,
    issue: Issue,
    additionalParameters: Map<String, String> = emptyMap(),
) : ViewEvent("${type}_CONTENT") {

    init {
        addIssueParameters(issue)
        additionalParameters.forEach { putOptionalParameter(it.key, it.value) }
    }
}
