/*
 * Converts a GraphQL connection fragment between Apollo's response reader and field marshaller,
 * carrying a type name, nested page info and a total count. The companion `CaptionParser.invoke`
 * reads each field from a `ResponseReader`, and `marshaller()` writes the same fields back out.
 * Reading and writing both address fields by their position in a private `responseFields` array,
 * so each array's order is shared state that both directions depend on. `PageInfo` follows the
 * same pattern one level down.
 */
package com.raltalor.purple.android.catalog.fragments

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class ConnectionFields(
    val __typename: String = "Connection",
    val pageInfo: PageInfo,
    val totalCount: Int
) {
    /**
     * Writes fields in the same order, with the same descriptors, that the companion reads them.
     * `pageInfo` is nested by handing the writer `PageInfo`'s own marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(responseFields[0], this@ConnectionFields.__typename)
        writer.writeObject(responseFields[1], this@ConnectionFields.pageInfo.marshaller())
        writer.writeInt(responseFields[2], this@ConnectionFields.totalCount)
    }

    data class PageInfo(
        val __typename: String = "PageInfo",
        val hasNextPage: Boolean
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(responseFields[0], this@PageInfo.__typename)
            writer.writeBoolean(responseFields[1], this@PageInfo.hasNextPage)
        }

        companion object {
            /**
             * Index 0 is `__typename` and index 1 is `hasNextPage`. Both `marshaller` and `invoke`
             * use these positions, so reordering the array without updating both would pair values
             * with the wrong fields.
             */
            private val responseFields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forBoolean("hasNextPage", "hasNextPage", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): PageInfo {
                // Each `!!` throws a `NullPointerException` when the reader yields null, so a
                // `PageInfo` is never built with a missing value.
                val __typename = reader.readString(responseFields[0])!!
                val hasNextPage = reader.readBoolean(responseFields[1])!!
                return PageInfo(
                    __typename = __typename,
                    hasNextPage = hasNextPage
                )
            }
        }
    }

    companion object CaptionParser {
        /**
         * Positions 0 to 2 line up with the reads in `invoke` and the writes in `marshaller`.
         */
        private val responseFields = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
            ResponseField.forInt("totalCount", "totalCount", null, false, null)
        )

        operator fun invoke(reader: ResponseReader): ConnectionFields {
            val __typename = reader.readString(responseFields[0])!!
            // The lambda's reader is scoped to the nested `pageInfo` object, and
            // `PageInfo(reader)` calls `PageInfo`'s companion `invoke`. A null object fails at the
            // trailing `!!`.
            val pageInfo = reader.readObject<PageInfo>(responseFields[1]) { reader ->
                PageInfo(reader)
            }!!
            val totalCount = reader.readInt(responseFields[2])!!
            return ConnectionFields(
                __typename = __typename,
                pageInfo = pageInfo,
                totalCount = totalCount
            )
        }
    }
}
