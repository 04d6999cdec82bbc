package com.raltalor.purple.android.catalog.fragments

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.s.n_2
import com.apollographql.apollo.api.s.o
import com.raltalor.purple.android.catalog.type.CustomType

data class AppSubscriptionsConnectionFields(
    val __typename: String = "CatalogAppSubscriptionsConnection",
    val edges: List<Edge>,
    val fragments: Fragments
) {
    fun marshaller() = n_2 { writer ->
        writer.f(responseFields[0], __typename)
        // A null list writes no items; in practice edges is never null because the constructor
        // parameter is non-null.
        writer.d(responseFields[1], edges) { value, listItemWriter ->
            value?.forEach { value ->
                listItemWriter.b(value.marshaller())
            }
        }
        // Fragment fields are written after the named fields, matching the read order, where
        // Fragments(reader) runs last.
        fragments.marshaller().a(writer)
    }

    companion object {
        /**
         * Indexes are fixed: 0 and 1 are read and written by position, and index 2 describes the
         * fragment typename, which neither method touches directly, so reordering this array
         * breaks both directions.
         */
        private val responseFields: Array<ResponseField> =
            arrayOf(
                ResponseField.g.h("__typename", "__typename", null, false, null),
                ResponseField.g.f("edges", "edges", null, false, null),
                ResponseField.g.h("__typename", "__typename", null, false, null)
            )

        operator fun invoke(reader: o): AppSubscriptionsConnectionFields {
            return AppSubscriptionsConnectionFields(
                __typename = reader.i(responseFields[0])!!,
                edges = reader.j(responseFields[1]) { reader ->
                    reader.c { reader ->
                        Edge.invoke(
                            reader
                        )
                    }
                }!!.map { it!! },
                fragments = Fragments(reader)
            )
        }
    }

    data class Edge(
        val __typename: String = "CatalogAppSubscriptionsEdge",
        val cursor: String,
        val subscription: Subscription
    ) {
        fun marshaller() = n_2 { writer ->
            writer.f(responseFields[0], __typename)
            writer.f(responseFields[1], cursor)
            writer.c(responseFields[2], subscription.marshaller())
        }

        companion object {
            /**
             * The subscription field is aliased: it is stored as "subscription" but read from the
             * response key "node".
             */
            private val responseFields: Array<ResponseField> =
                arrayOf(
                    ResponseField.g.h("__typename", "__typename", null, false, null),
                    ResponseField.g.h("cursor", "cursor", null, false, null),
                    ResponseField.g.g("subscription", "node", null, false, null)
                )

            operator fun invoke(reader: o): Edge {
                return Edge(
                    __typename = reader.i(responseFields[0])!!,
                    cursor = reader.i(responseFields[1])!!,
                    subscription = reader.d(responseFields[2]) { reader ->
                        Subscription.invoke(
                            reader
                        )
                    }!!
                )
            }
        }
    }

    data class Subscription(
        val __typename: String = "AppSubscription",
        val publicationSubscriptions: List<PublicationSubscription>,
        val fragments: Fragments
    ) {
        fun marshaller() = n_2 { writer ->
            writer.f(responseFields[0], __typename)
            writer.d(responseFields[1], publicationSubscriptions) { value, listItemWriter ->
                value?.forEach { value ->
                    listItemWriter.b(value.marshaller())
                }
            }
            fragments.marshaller().a(writer)
        }

        companion object {
            /**
             * As in the outer connection, index 2 describes the fragment typename read inside
             * Fragments, not a named field.
             */
            private val responseFields: Array<ResponseField> =
                arrayOf(
                    ResponseField.g.h("__typename", "__typename", null, false, null),
                    ResponseField.g.f("publicationSubscriptions", "publicationSubscriptions", null, false, null),
                    ResponseField.g.h("__typename", "__typename", null, false, null)
                )

            operator fun invoke(reader: o): Subscription {
                return Subscription(
                    __typename = reader.i(responseFields[0])!!,
                    publicationSubscriptions = reader.j(responseFields[1]) { reader ->
                        reader.c { reader ->
                            PublicationSubscription.invoke(
                                reader
                            )
                        }
                    }!!.map { it!! },
                    fragments = Fragments(reader)
                )
            }
        }

        /**
         * Unlike the outer Fragments, this one holds a non-null value, and reading it fails if the
         * metadata fragment is absent.
         */
        data class Fragments(
            val appSubscriptionMetadataFields: AppSubscriptionMetadata
        ) {
            fun marshaller() = n_2 { writer ->
                writer.g(appSubscriptionMetadataFields.marshaller())
            }

            companion object {
                operator fun invoke(reader: o): Fragments {
                    // The force-unwrap means a Subscription without the metadata fragment cannot
                    // be built; a missing fragment throws rather than yielding null.
                    return Fragments(appSubscriptionMetadataFields = reader.b(
                        responseFields[0]
                    ) { reader ->
                        AppSubscriptionMetadata.invoke(reader)
                    }!!)
                }

                private val responseFields: Array<ResponseField> =
                    arrayOf(
                        ResponseField.g.d(
                            "__typename",
                            "__typename",
                            null
                        )
                    )
            }
        }
    }

    data class PublicationSubscription(
        val __typename: String = "PublicationSubscription",
        val id: String,
        val publication: Publication,
        val unlocksAllContentDuringPeriod: Boolean
    ) {
        fun marshaller() = n_2 { writer ->
            writer.f(responseFields[0], __typename)
            // The cast is needed because id is a custom scalar of type ID and only that field
            // subtype carries the scalar type for the writer.
            writer.b(responseFields[1] as ResponseField.d, id)
            writer.c(responseFields[2], publication.marshaller())
            writer.e(responseFields[3], unlocksAllContentDuringPeriod)
        }

        companion object {
            /**
             * Positions 0 to 3 match the write order in marshaller and the reads in invoke; adding
             * a field means updating all three together.
             */
            private val responseFields: Array<ResponseField> =
                arrayOf(
                    ResponseField.g.h("__typename", "__typename", null, false, null),
                    ResponseField.g.b("id", "id", null, false, CustomType.ID, null),
                    ResponseField.g.g("publication", "publication", null, false, null),
                    ResponseField.g.a(
                        "unlocksAllContentDuringPeriod",
                        "unlocksAllContentDuringPeriod",
                        null,
                        false,
                        null
                    )
                )

            operator fun invoke(reader: o): PublicationSubscription {
                return PublicationSubscription(
                    __typename = reader.i(responseFields[0])!!,
                    id = reader.c<String>(responseFields[1] as ResponseField.d)!!,
                    publication = reader.d(responseFields[2]) { reader ->
                        Publication.invoke(
                            reader
                        )
                    }!!,
                    unlocksAllContentDuringPeriod = reader.h(
                        responseFields[3]
                    )!!
                )
            }
        }
    }

    data class Publication(
        val __typename: String = "Publication",
        val id: String
    ) {
        fun marshaller() = n_2 { writer ->
            writer.f(responseFields[0], __typename)
            writer.b(responseFields[1] as ResponseField.d, id)
        }

        companion object {
            /**
             * Index 1 must stay the ID custom-scalar field, since both methods cast it to the
             * custom-field subtype.
             */
            private val responseFields: Array<ResponseField> =
                arrayOf(
                    ResponseField.g.h("__typename", "__typename", null, false, null),
                    ResponseField.g.b("id", "id", null, false, CustomType.ID, null)
                )

            operator fun invoke(reader: o): Publication {
                return Publication(
                    __typename = reader.i(responseFields[0])!!,
                    id = reader.c<String>(responseFields[1] as ResponseField.d)!!
                )
            }
        }
    }

    /**
     * connectionFields is nullable because the fragment only applies to the connection types
     * listed below; for any other typename it stays null and nothing is written for it.
     */
    data class Fragments(
        val connectionFields: ConnectionFields?
    ) {
        fun marshaller() = n_2 { writer ->
            writer.g(connectionFields?.marshaller())
        }

        companion object {
            operator fun invoke(reader: o): Fragments {
                // No force-unwrap here, unlike the subscription metadata fragment, so an unmatched
                // typename gives null instead of throwing.
                return Fragments(connectionFields = reader.b(
                    responseFields[0]
                ) { reader ->
                    ConnectionFields.invoke(reader)
                })
            }

            // The connection fragment is only read for these connection types
            private val responseFields: Array<ResponseField> =
                arrayOf(
                    ResponseField.g.d(
                        "__typename",
                        "__typename",
                        listOf(
                            ResponseField.c.a.b(
                                arrayOf(
                                    "CatalogAppSubscriptionsConnection",
                                    "CatalogCategoriesConnection",
                                    "CatalogIssueSearchResultsConnection",
                                    "CatalogIssuesConnection",
                                    "CatalogPublicationProductsConnection",
                                    "CatalogPublicationsConnection",
                                    "CategoryIssuesConnection",
                                    "IssueSearchResultPageHitsConnection",
                                    "PublicationIssuesConnection"
                                )
                            )
                        )
                    )
                )
        }
    }
}
