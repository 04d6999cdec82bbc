/*
 * Converts a set of strings to a JSON array string and back, using Android's streaming JsonWriter
 * and JsonReader. Null gives null on write and an empty set on read, and read or write errors are
 * logged rather than thrown.
 */
package com.raltalor.purple.android.kiosk.purple.model

import android.util.JsonReader
import android.util.JsonWriter
import java.io.IOException
import mu.KLogging
import java.io.StringReader
import java.io.StringWriter

/**
 * Type converter for JSON string sets.
 *
 * @see JsonReader
 * @see JsonWriter
 */
internal class JsonStringSetConverter {

    fun toJson(strings: Set<String>?): String? {
        if (strings == null) {
            return null
        }

        val writer = StringWriter()
        JsonWriter(writer).use { json ->
            try {
                json.beginArray()
                strings.forEach(json::value)
                json.endArray()
                json.close()
            } catch (e: IOException) {
                logger.error(e) { "Exception creating JSON" }
            }

        }

        // An empty set gives "[]". After a logged IOException, the writer holds whatever was
        // written before the failure.
        return writer.toString()
    }

    fun fromJson(json: String?): Set<String> {
        if (json == null) {
            return emptySet()
        }

        val tags = mutableSetOf<String>()
        val stringReader = StringReader(json)
        JsonReader(stringReader).use { r ->
            try {
                r.beginArray()
                while (r.hasNext()) {
                    // Duplicate array entries collapse into one element. After a logged
                    // IOException, the strings read so far are returned.
                    tags += r.nextString()
                }
                r.endArray()
            } catch (e: IOException) {
                logger.error(e) { "Exception parsing JSON" }
            }
        }

        return tags
    }

    companion object : KLogging()
}
