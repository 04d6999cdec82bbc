/*
 * Reads and writes ActionUrlMapping as a JSON object with string fields match and replacement.
 * Moshi looks this class up by its name for the @JsonClass-annotated ActionUrlMapping, which is
 * why it has no direct callers. fromJson collects both fields in any order and builds the object
 * only after the JSON object has closed.
 */
package com.raltalor.purple.android.actionurls

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class ActionUrlMappingJsonAdapter(moshi: Moshi) : JsonAdapter<ActionUrlMapping>() {
    /**
     * Index 0 is match and 1 is replacement; these are the values selectName returns below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("match", "replacement")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "match")

    override fun fromJson(reader: JsonReader): ActionUrlMapping {
        var match: String? = null
        var replacement: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws. If a key repeats, its last value is kept.
                0 -> match = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("match",
                        "match", reader)
                1 -> replacement = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "replacement", "replacement", reader)
                -1 -> {
                    // Unknown keys give -1 and are skipped along with their values, so extra
                    // fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing field throws JsonDataException naming that property.
        return ActionUrlMapping(match ?: throw Util.missingProperty("match", "match", reader),
                replacement ?: throw Util.missingProperty("replacement", "replacement", reader))
    }

    override fun toJson(writer: JsonWriter, value: ActionUrlMapping?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("match")
        stringAdapter.toJson(writer, value.match)
        writer.name("replacement")
        stringAdapter.toJson(writer, value.replacement)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(38)
        sb.append("GeneratedJsonAdapter(").append("ActionUrlMapping").append(')')
        return sb.toString()
    }
}
