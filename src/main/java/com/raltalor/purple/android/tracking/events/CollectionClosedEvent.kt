/*
 * Collection-closed event whose key is the type plus "_COLLECTION_CLOSED", so "MAIN" gives
 * "MAIN_COLLECTION_CLOSED".
 */
package com.raltalor.purple.android.tracking.events

class CollectionClosedEvent(
    type: String,
    additionalParameters: Map<String, String> = emptyMap(),
) : PurpleEvent(type + "_COLLECTION_CLOSED") {

    init {
        additionalParameters.entries.forEach { this.putOptionalParameter(it.key, it.value) }
    }
}
