/*
 * Exposes a JSONArray as a lazy Sequence of strings. Each iterator walks its own index range, so
 * the sequence can be iterated repeatedly.
 */
package com.raltalor.purple.android.feedback

import org.json.JSONArray

internal class JsonStringSequence(private val array: JSONArray) : Sequence<String> {
    override fun iterator(): Iterator<String> {
        return JsonStringIterator()
    }

    private inner class JsonStringIterator : Iterator<String> {
        private val indices = (0 until array.length()).iterator()

        override fun next(): String {
            // A non-string element throws ClassCastException here.
            return array[indices.next()] as String
        }

        override fun hasNext(): Boolean {
            return indices.hasNext()
        }
    }
}
