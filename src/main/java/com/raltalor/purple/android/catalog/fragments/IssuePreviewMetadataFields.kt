package com.raltalor.purple.android.catalog.fragments

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.s.n_2
import com.apollographql.apollo.api.s.o
import com.apollographql.apollo.api.s.p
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
     * Writes the fields in the same order as responseFields, so index i always pairs a value with
     * the field of the same name.
     */
    val marshaller: n_2
        get() = object : n_2 {
            override fun a(writer: p) {
                writer.f(responseFields[0], __typename)
                // The id is a custom scalar, so it goes through the custom-type field and write
                // call, not the plain string one.
                writer.b(responseFields[1] as ResponseField.d, id)
                writer.a(responseFields[2], version)
                writer.f(responseFields[3], contentLength)
                writer.a(responseFields[4], numberOfPages)
            }
        }

    companion object {
        /**
         * Every field is declared non-null, so map throws if the response omits any of them.
         */
        private val responseFields: Array<ResponseField> = arrayOf(
            ResponseField.g.h("__typename", "__typename", null, false, null),
            ResponseField.g.b("id", "id", null, false, CustomType.ID, null),
            ResponseField.g.e("version", "version", null, false, null),
            ResponseField.g.h("contentLength", "contentLength", null, false, null),
            ResponseField.g.e("numberOfPages", "numberOfPages", null, false, null)
        )

        /**
         * Reads the fragment's fields from the response.
         */
        fun map(reader: o): IssuePreviewMetadataFields {
            // The !! here turns a missing or null value into an exception instead of a half-filled
            // object.
            val __typename = reader.i(responseFields[0])!!
            val id = reader.c<String>(responseFields[1] as ResponseField.d)!!
            val version = reader.e(responseFields[2])!!
            val contentLength = reader.i(responseFields[3])!!
            val numberOfPages = reader.e(responseFields[4])!!
            return IssuePreviewMetadataFields(__typename, id, version, contentLength, numberOfPages)
        }
    }
}
