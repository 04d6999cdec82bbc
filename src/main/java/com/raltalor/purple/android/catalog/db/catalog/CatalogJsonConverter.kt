/*
 * Converts catalog column values to and from strings for Room. Enums are stored by constant name,
 * string maps as a JSON array of one-pair objects, and purchase-option sets as a JSON array of
 * names. Each to-string method has a from-string method that reads its format back, so a change to
 * one side must be matched on the other.
 */
package com.raltalor.purple.android.catalog.db.catalog

import android.util.JsonReader
import android.util.JsonWriter
import androidx.room.TypeConverter
import com.raltalor.purple.android.catalog.type.IssueType
import mu.KLogging
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter

/**
 * Class providing for conversion between various types and json data.
 */
class CatalogJsonConverter {

    /**
     * Stored as the constant name, and contentTypeFromString reads it back with valueOf, so
     * renaming a constant breaks rows already saved.
     */
    @TypeConverter
    fun contentTypeToString(type: CatalogIssueContentType): String {
        return type.name
    }

    @TypeConverter
    fun issueTypeToString(type: IssueType): String {
        return type.name
    }

    @TypeConverter
    fun tocStyleToString(type: CatalogPublicationTocStyle): String {
        return type.name
    }

    @TypeConverter
    fun publicationTypeToString(type: PublicationType): String {
        return type.name
    }

    /**
     * Each entry becomes its own object inside an array, so {a=1, b=2} gives [{"a":"1"},{"b":"2"}]
     * and an empty map gives [].
     */
    @TypeConverter
    fun mapToJson(strings: Map<String, String>): String {
        val out = StringWriter()
        JsonWriter(out).use { writer ->
            try {
                writer.beginArray()
                for (entry in strings.entries) {
                    writer.beginObject()
                    writer.name(entry.key)
                    writer.value(entry.value)
                    writer.endObject()
                }
                writer.endArray()
                writer.close()
            } catch (e: IOException) {
                // An IOException is logged, and whatever was written before it is returned.
                logger.error(e) { "Exception creating JSON" }
            }
        }
        return out.toString()
    }

    /**
     * Only constant names are written, as a flat string array in the set's iteration order.
     */
    @TypeConverter
    fun purchaseOptionsToJson(options: Set<CatalogPurchaseOption>): String {
        val out = StringWriter()
        JsonWriter(out).use { writer ->
            try {
                writer.beginArray()
                for (option in options) {
                    writer.value(option.name)
                }
                writer.endArray()
                writer.close()
            } catch (e: IOException) {
                logger.error(e) { "Exception creating JSON" }
            }
        }
        return out.toString()
    }

    @TypeConverter
    fun jsonToMap(strings: String): Map<String, String> {
        // LinkedHashMap keeps the stored order, and if a key repeats, the later value replaces the
        // earlier one.
        val result: MutableMap<String, String> = LinkedHashMap()
        JsonReader(StringReader(strings)).use { reader ->
            try {
                reader.beginArray()
                while (reader.hasNext()) {
                    // Each object must hold exactly one name/value pair, as mapToJson writes it.
                    reader.beginObject()
                    val key = reader.nextName()
                    val v = reader.nextString()
                    result[key] = v
                    reader.endObject()
                }
                reader.endArray()
            } catch (e: IOException) {
                // On a read error the pairs read so far are returned, not an empty map.
                logger.error(e) { "Exception parsing JSON" }
            }
        }
        return result
    }

    @TypeConverter
    fun jsonToPurchaseOptions(strings: String): Set<CatalogPurchaseOption> {
        val result: MutableSet<CatalogPurchaseOption> = LinkedHashSet<CatalogPurchaseOption>()
        JsonReader(StringReader(strings)).use { reader ->
            try {
                reader.beginArray()
                while (reader.hasNext()) {
                    val v = reader.nextString()
                    // A name that matches no constant is skipped without error, and duplicate
                    // names collapse in the set.
                    for (enumValue in CatalogPurchaseOption.values()) {
                        if (enumValue.name == v) {
                            result.add(enumValue)
                            break
                        }
                    }
                }
                reader.endArray()
            } catch (e: IOException) {
                logger.error(e) { "Exception parsing JSON" }
            }
        }
        return result
    }

    @TypeConverter
    fun contentTypeFromString(value: String): CatalogIssueContentType {
        // Unlike the other enum readers, an unknown name here throws IllegalArgumentException and
        // has no default.
        return CatalogIssueContentType.valueOf(value)
    }

    @TypeConverter
    fun issueTypeFromString(value: String): IssueType {
        // An unknown name falls back to a default instead of throwing: ISSUE here, and LARGE and
        // KIOSK in the two readers below.
        return IssueType.values().firstOrNull { it.name == value } ?: IssueType.ISSUE
    }

    @TypeConverter
    fun tocStyleFromString(value: String): CatalogPublicationTocStyle {
        return CatalogPublicationTocStyle.values().firstOrNull { it.name == value } ?: CatalogPublicationTocStyle.LARGE
    }

    @TypeConverter
    fun publicationTypeFromString(value: String): PublicationType {
        return PublicationType.values().firstOrNull { it.name == value } ?: PublicationType.KIOSK
    }

    /**
     * Supplies the logger that the JSON readers and writers use.
     */
    companion object : KLogging()
}
