/*
 * Apollo response model for an issue node. map functions read it from a ResponseReader, and
 * marshaller functions write it back, each through the same RESPONSE_FIELDS array so reading and
 * writing refer to the same fields. An IssueNode holds a typename, an optional preview and two
 * fragments read from the same object, while a preview holds a typename and one fragment. Required
 * values are asserted with !!, so a missing typename or fragment throws while the response is
 * read.
 */
package com.raltalor.purple.android.catalog.fragments

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * The issue node of an [IssuesConnectionFields] edge: the issue's metadata and purchase fragments
 * and its optional preview.
 */
object IssueNodeFields {

    data class IssueNode(
        val __typename: String = "Issue",
        val preview: IssuePreview?,
        val fragments: Fragments
    ) {
        /**
         * Writes the typename, then the preview object (or null), then the fragments directly into
         * this same object rather than a nested one. This mirrors the order in which map reads
         * them.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeObject(RESPONSE_FIELDS[1], preview?.marshaller())
            fragments.marshaller().marshal(writer)
        }

        data class Fragments(
            val fragment: IssueMetadataFields,
            val purchaseFragment: IssuePurchaseDataFields
        ) {
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(fragment.marshaller())
                writer.writeFragment(purchaseFragment.marshaller())
            }

            companion object {
                /**
                 * The two entries are identical fragment fields, and each fragment parses its own
                 * data from the shared object. The entries differ only by position, so index 0
                 * feeds the metadata fragment and index 1 the purchase fragment.
                 */
                private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null),
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * Both fragments are required: when readFragment yields null, the !! throws
                 * NullPointerException and the whole node fails to parse.
                 */
                fun map(reader: ResponseReader): Fragments = Fragments(
                    fragment = reader.readFragment(RESPONSE_FIELDS[0]) { IssueMetadataFields(it) }!!,
                    purchaseFragment = reader.readFragment(RESPONSE_FIELDS[1]) { IssuePurchaseDataFields(it) }!!
                )
            }
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("preview", "preview", null, true, null)
            )

            /**
             * preview is the only nullable value here, so it gets no !!. The fragments are read
             * from the same reader, not from a nested object.
             */
            fun map(reader: ResponseReader): IssueNode = IssueNode(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                preview = reader.readObject(RESPONSE_FIELDS[1]) { IssuePreview.map(it) },
                fragments = Fragments.map(reader)
            )
        }
    }

    data class IssuePreview(
        val __typename: String = "PreviewIssue",
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            fragments.marshaller().marshal(writer)
        }

        data class Fragments(val fragment: IssuePreviewMetadataFields) {
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(fragment.marshaller())
            }

            companion object {
                private val RESPONSE_FIELDS = arrayOf(ResponseField.forFragment("__typename", "__typename", null))

                fun map(reader: ResponseReader): Fragments =
                    Fragments(reader.readFragment(RESPONSE_FIELDS[0]) { IssuePreviewMetadataFields(it) }!!)
            }
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null))

            /**
             * Follows the same pattern as IssueNode, with a required typename and one required
             * fragment of preview metadata.
             */
            fun map(reader: ResponseReader): IssuePreview = IssuePreview(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                fragments = Fragments.map(reader)
            )
        }
    }
}
