/*
 * Holds an issue preview's typename, id, version, content length and page count, and converts them
 * to and from an Apollo response. The companion's responseFields array serves both directions. The
 * invoke function reads each field, and the marshaller writes each field, by the same index. The
 * array order and the indices 0 to 4 must therefore stay in step.
 */
package com.raltalor.purple.android.catalog.fragments

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.raltalor.purple.android.catalog.type.CustomType

/**
 * The preview and metadata of an Issue.
 */
data class IssuePreviewMetadataFields(
    val __typename: String = "PreviewIssue",
    /**
     * The ID of the issue.
     */
    val id: String,
    /**
     * The version of the issue.
     */
    val version: Int,
    /**
     * The content length.
     */
    val contentLength: String,
    /**
     * The number of pages.
     */
    val numberOfPages: Int
) {
    /**
     * Returns a new marshaller on each call. It captures this instance and writes the five values
     * in array order, passing id through the CustomType.ID field.
     */
    fun marshaller(): ResponseFieldMarshaller
        = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(responseFields[0], __typename)
                writer.writeCustom(responseFields[1] as ResponseField.CustomTypeField, id)
                writer.writeInt(responseFields[2], version)
                writer.writeString(responseFields[3], contentLength)
                writer.writeInt(responseFields[4], numberOfPages)
            }
        }

    companion object {
        /**
         * Every field is declared non-null by its false argument, matching the non-null
         * constructor properties.
         */
        private val responseFields: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
            ResponseField.forInt("version", "version", null, false, null),
            ResponseField.forString("contentLength", "contentLength", null, false, null),
            ResponseField.forInt("numberOfPages", "numberOfPages", null, false, null)
        )

        /**
         * Reads the fragment's fields from the response.
         */
        operator fun invoke(reader: ResponseReader): IssuePreviewMetadataFields {
            // Each read ends in !!, so a missing or null field throws NullPointerException instead
            // of building a partial object. The __typename read here replaces the constructor
            // default.
            val __typename = reader.readString(responseFields[0])!!
            val id = reader.readCustomType<String>(responseFields[1] as ResponseField.CustomTypeField)!!
            val version = reader.readInt(responseFields[2])!!
            val contentLength = reader.readString(responseFields[3])!!
            val numberOfPages = reader.readInt(responseFields[4])!!
            return IssuePreviewMetadataFields(__typename, id, version, contentLength, numberOfPages)
        }
    }
}
