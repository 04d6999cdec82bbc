package com.raltalor.purple.android.bookmarks

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/**
 * Helper class for conversion between a map of custom keys and its String json representation.
 */
internal class CustomDataJson {

    private val gson by lazy {
        // Built lazily so the Gson instance is created only on the first conversion.
        GsonBuilder().apply { serializeNulls() }.create()
    }

    private val mapType by lazy {
        object : TypeToken<Map<String, String>>() {}.type
    }

    fun toJson(customData: Map<String, String>): String = gson.toJson(customData)

    /**
     * A null value is read as an empty map, and the result is copied into a new map with toMap.
     */
    fun fromJson(value: String?): Map<String, String> =
        gson.fromJson<Map<String, String>>(value ?: "{}", mapType).toMap()
}
