/*
 * Converts an issue-content fragment between Apollo's response reader and field marshaller: a type
 * name plus two lists, one of content bundles and one of assets. Each entry carries an id, a url
 * and a content length. The outer companion `invoke` reads each list element by delegating to the
 * nested type's own companion `invoke`. `marshaller()` walks the lists and writes each element
 * through that element's marshaller. Every class keeps a private `responseFields` array, and
 * reading and writing address fields by index into it, so the array order ties the two directions
 * together. `ContentBundle` and `Asset` have the same field layout but separate types and
 * descriptor arrays.
 */
package com.raltalor.purple.android.catalog.fragments

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.type.CustomType

data class IssueContentFields(
    val __typename: String = "IssueContent",
    val contentBundles: List<ContentBundle>,
    val assets: List<Asset>
) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(responseFields[0], this@IssueContentFields.__typename)
        // The list writer writes items in list order, each as an object through its own
        // marshaller. The `?.` only guards the callback's nullable parameter, since
        // `contentBundles` itself is non-null.
        writer.writeList(responseFields[1], this@IssueContentFields.contentBundles) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it.marshaller()) }
        }
        writer.writeList(responseFields[2], this@IssueContentFields.assets) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it.marshaller()) }
        }
    }

    /**
     * `id` travels as the custom scalar `CustomType.ID` but is held here as a `String`.
     * `contentLength` is a `String`, not a number, and is written as one.
     */
    data class ContentBundle(
        val __typename: String = "ContentBundle",
        val id: String,
        val url: String,
        val contentLength: String
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(responseFields[0], this@ContentBundle.__typename)
            // The cast is needed because `writeCustom` takes a `CustomTypeField`. It holds only
            // while index 1 is built with `forCustomType`; moving another field there would make
            // the cast throw `ClassCastException`.
            writer.writeCustom(responseFields[1] as ResponseField.CustomTypeField, this@ContentBundle.id)
            writer.writeString(responseFields[2], this@ContentBundle.url)
            writer.writeString(responseFields[3], this@ContentBundle.contentLength)
        }

        companion object {
            /**
             * Index order: 0 type name, 1 id, 2 url, 3 content length, matching both `marshaller`
             * and `invoke`.
             */
            private val responseFields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forString("url", "url", null, false, null),
                ResponseField.forString("contentLength", "contentLength", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): ContentBundle {
                val __typename = reader.readString(responseFields[0])!!
                // Reads the `ID` custom scalar as a `String`, using the same cast as the writer
                // side.
                val id = reader.readCustomType<String>(responseFields[1] as ResponseField.CustomTypeField)!!
                val url = reader.readString(responseFields[2])!!
                val contentLength = reader.readString(responseFields[3])!!
                return ContentBundle(
                    __typename = __typename,
                    id = id,
                    url = url,
                    contentLength = contentLength
                )
            }
        }
    }

    data class Asset(
        val __typename: String = "Asset",
        val id: String,
        val url: String,
        val contentLength: String
    ) {
        /**
         * Mirrors `ContentBundle.marshaller`, so the two types serialize with identical field
         * names and order.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(responseFields[0], this@Asset.__typename)
            writer.writeCustom(responseFields[1] as ResponseField.CustomTypeField, this@Asset.id)
            writer.writeString(responseFields[2], this@Asset.url)
            writer.writeString(responseFields[3], this@Asset.contentLength)
        }

        companion object {
            private val responseFields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forString("url", "url", null, false, null),
                ResponseField.forString("contentLength", "contentLength", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Asset {
                val __typename = reader.readString(responseFields[0])!!
                // The cast depends on index 1 of `Asset`'s own array being a custom-type field.
                val id = reader.readCustomType<String>(responseFields[1] as ResponseField.CustomTypeField)!!
                val url = reader.readString(responseFields[2])!!
                val contentLength = reader.readString(responseFields[3])!!
                return Asset(
                    __typename = __typename,
                    id = id,
                    url = url,
                    contentLength = contentLength
                )
            }
        }
    }

    companion object {
        /**
         * Both lists are declared with `forList`, and their elements are read as objects in
         * `invoke`.
         */
        private val responseFields = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forList("contentBundles", "contentBundles", null, false, null),
            ResponseField.forList("assets", "assets", null, false, null)
        )

        operator fun invoke(reader: ResponseReader): IssueContentFields {
            val __typename = reader.readString(responseFields[0])!!
            // `readList` reads each element with `readObject` into a `ContentBundle`. The first
            // `!!` fails if the list is null, and `map { it!! }` fails on any null element,
            // leaving a non-null `List<ContentBundle>`. For example, two objects yield two bundles
            // in the same order, while a list of one object and one null throws.
            val contentBundles = reader.readList<ContentBundle>(responseFields[1]) { reader ->
                reader.readObject<ContentBundle> { reader ->
                    ContentBundle(reader)
                }
            }!!.map { it!! }
            // Same handling as `contentBundles`: a null list or a null element throws rather than
            // being skipped.
            val assets = reader.readList<Asset>(responseFields[2]) { reader ->
                reader.readObject<Asset> { reader ->
                    Asset(reader)
                }
            }!!.map { it!! }
            return IssueContentFields(
                __typename = __typename,
                contentBundles = contentBundles,
                assets = assets
            )
        }
    }
}
