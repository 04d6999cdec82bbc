/*
 * Apollo response model for one page of issues. map reads the typename, the edges list and the
 * connection fragment from a ResponseReader, and marshaller writes them back in the same order
 * using the same RESPONSE_FIELDS. Each edge parses its issue through
 * IssueNodeFields.IssueNode.map, so the whole page, including nodes and previews, is read in one
 * pass.
 */
package com.raltalor.purple.android.catalog.fragments

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * The IssuesConnectionFields fragment: one page of issues with its paging data; each edge holds an
 * issue node (see [IssueNodeFields]).
 */
data class IssuesConnectionFields(
    val __typename: String = "CatalogIssuesConnection",
    val edges: List<Edge>,
    val fragments: Fragments
) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // Each edge is written as its own object through listItemWriter; the value?. guard skips
        // the loop when the writer hands over a null list.
        writer.writeList(RESPONSE_FIELDS[1], edges) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it.marshaller()) }
        }
        fragments.marshaller().marshal(writer)
    }

    /**
     * Wraps the ConnectionFields fragment, which is read from the same object as the connection
     * itself.
     */
    data class Fragments(val connectionFields: ConnectionFields) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeFragment(connectionFields.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(ResponseField.forFragment("__typename", "__typename", null))

            fun map(reader: ResponseReader): Fragments =
                Fragments(reader.readFragment(RESPONSE_FIELDS[0]) { ConnectionFields(it) }!!)
        }
    }

    data class Edge(
        val __typename: String = "CatalogIssuesEdge",
        val cursor: String,
        val issue: IssueNodeFields.IssueNode
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], cursor)
            writer.writeObject(RESPONSE_FIELDS[2], issue.marshaller())
        }

        companion object {
            /** "issue" is the alias of the schema field "node". */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("cursor", "cursor", null, false, null),
                ResponseField.forObject("issue", "node", null, false, null)
            )

            /**
             * Every edge field is required, so a null typename, cursor or issue throws at its !!.
             */
            fun map(reader: ResponseReader): Edge = Edge(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                cursor = reader.readString(RESPONSE_FIELDS[1])!!,
                issue = reader.readObject(RESPONSE_FIELDS[2]) { IssueNodeFields.IssueNode.map(it) }!!
            )
        }
    }

    companion object {
        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forList("edges", "edges", null, false, null)
        )

        /**
         * There are two !! steps: the list itself must be present, and every element must be
         * non-null. A single null edge fails the whole read; for example, [edge, null] throws on
         * the second item.
         */
        fun map(reader: ResponseReader): IssuesConnectionFields = IssuesConnectionFields(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            edges = reader.readList(RESPONSE_FIELDS[1]) { item -> item.readObject { Edge.map(it) } }!!.map { it!! },
            fragments = Fragments.map(reader)
        )
    }
}
