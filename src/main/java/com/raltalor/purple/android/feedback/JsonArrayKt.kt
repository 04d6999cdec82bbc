package com.raltalor.purple.android.feedback

import org.json.JSONArray

/**
 * Returns the [JSONArray] as [Sequence] of [String].
 *
 * @return [Sequence] of [String]
 */
fun JSONArray.asSequence(): Sequence<String> {
    // Lazy view over the array; elements are read only when the sequence is iterated, so later
    // changes to the array are seen.
    return JsonStringSequence(this)
}
