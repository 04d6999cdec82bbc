/*
 * Builds a view event named after the type plus a collection suffix, copying extra parameters as
 * optional ones.
 */
package com.raltalor.purple.android.tracking.events2

class CollectionTrackingEvent @JvmOverloads constructor(
    type: String,
    additionalParameters: Map<String, String> = emptyMap(),
) : ViewEvent("${type}_COLLECTION") {

    init {
        additionalParameters.forEach { putOptionalParameter(it.key, it.value) }
    }
}
