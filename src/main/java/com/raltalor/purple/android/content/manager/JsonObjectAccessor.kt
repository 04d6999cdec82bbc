/*
 * Reads the JSONArray element at an index and casts it to JSONObject; an element that is not an
 * object fails the cast.
 */
package com.raltalor.purple.android.content.manager

import org.json.JSONArray
import org.json.JSONObject

private class JsonObjectAccessor(private val array: JSONArray) : (Int) -> JSONObject {

    override operator fun invoke(index: Int): JSONObject = array.get(index) as JSONObject
}
