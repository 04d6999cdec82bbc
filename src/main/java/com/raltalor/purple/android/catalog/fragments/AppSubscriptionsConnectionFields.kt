/*
 * Turns one GraphQL response for an app subscriptions connection into nested immutable data
 * classes and writes those objects back out through Apollo's reader and writer interfaces. Reading
 * starts at `map`, which walks from `Edge` to `Subscription`, then `PublicationSubscription`, then
 * `Publication`, each through its companion `invoke`. Fragment data is read from the same reader
 * as the fields around it. Every class keeps a private `responseFields` array that both its reader
 * and its `marshaller` index by position, so the two must stay in step.
 */
package com.raltalor.purple.android.catalog.fragments

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.type.CustomType

/**
 * Root model for the connection: the list of edges plus the fields that come from the shared
 * connection fragment.
 */
data class AppSubscriptionsConnectionFields(
    val __typename: String = "CatalogAppSubscriptionsConnection",
    val edges: List<Edge>,
    val fragments: Fragments
) {
    /**
     * Writes fields in the same order `map` reads them: `__typename`, then edges, then the
     * fragment fields.
     */
    fun marshaller() = ResponseFieldMarshaller { writer ->
        writer.writeString(responseFields[0], __typename)
        // The list writer's lambda gets a nullable list, so a null list writes no items; each edge
        // is written as a nested object through its own marshaller.
        writer.writeList(responseFields[1], edges) { value, listItemWriter ->
            value?.forEach { value ->
                listItemWriter.writeObject(value.marshaller())
            }
        }
        // The fragment's marshaller writes into this same writer rather than into a nested object,
        // because fragment fields sit at the same level as the connection's own fields.
        fragments.marshaller().marshal(writer)
    }

    companion object {
        /**
         * `map` and `marshaller` both use positions 0 and 1 here, so reordering entries changes
         * what both of them read and write.
         */
        private val responseFields: Array<ResponseField> =
            arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("edges", "edges", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

        /**
         * Every non-null field is forced with `!!`, so a missing `__typename` or edges list throws
         * a NullPointerException. An empty edges list yields an empty `edges`. A list such as
         * `[edge, null]` throws inside `map { it!! }`.
         */
        fun map(reader: ResponseReader): AppSubscriptionsConnectionFields {
            return AppSubscriptionsConnectionFields(
                __typename = reader.readString(responseFields[0])!!,
                edges = reader.readList(responseFields[1]) { reader ->
                    reader.readObject { reader ->
                        Edge.invoke(
                            reader
                        )
                    }
                }!!.map { it!! },
                fragments = Fragments(reader)
            )
        }
    }

    /**
     * One edge: a pagination cursor plus the subscription node it points to.
     */
    data class Edge(
        val __typename: String = "CatalogAppSubscriptionsEdge",
        val cursor: String,
        val subscription: Subscription
    ) {
        fun marshaller() = ResponseFieldMarshaller { writer ->
            writer.writeString(responseFields[0], __typename)
            writer.writeString(responseFields[1], cursor)
            writer.writeObject(responseFields[2], subscription.marshaller())
        }

        companion object {
            /**
             * `forObject` takes the response name first, so the value is read from the JSON key
             * "subscription" while the schema field is "node".
             */
            private val responseFields: Array<ResponseField> =
                arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("cursor", "cursor", null, false, null),
                    ResponseField.forObject("subscription", "node", null, false, null)
                )

            /**
             * Builds an `Edge` from the reader; a null cursor or subscription throws through `!!`.
             */
            operator fun invoke(reader: ResponseReader): Edge {
                return Edge(
                    __typename = reader.readString(responseFields[0])!!,
                    cursor = reader.readString(responseFields[1])!!,
                    subscription = reader.readObject(responseFields[2]) { reader ->
                        Subscription.invoke(
                            reader
                        )
                    }!!
                )
            }
        }
    }

    /**
     * A subscription with its publication subscriptions, plus the metadata fragment fields.
     */
    data class Subscription(
        val __typename: String = "AppSubscription",
        val publicationSubscriptions: List<PublicationSubscription>,
        val fragments: Fragments
    ) {
        fun marshaller() = ResponseFieldMarshaller { writer ->
            writer.writeString(responseFields[0], __typename)
            writer.writeList(responseFields[1], publicationSubscriptions) { value, listItemWriter ->
                value?.forEach { value ->
                    listItemWriter.writeObject(value.marshaller())
                }
            }
            fragments.marshaller().marshal(writer)
        }

        companion object {
            private val responseFields: Array<ResponseField> =
                arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forList("publicationSubscriptions", "publicationSubscriptions", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
                )

            /**
             * Uses the same list pattern as the root `map`: a null list or a null element throws,
             * and an empty list is accepted.
             */
            operator fun invoke(reader: ResponseReader): Subscription {
                return Subscription(
                    __typename = reader.readString(responseFields[0])!!,
                    publicationSubscriptions = reader.readList(responseFields[1]) { reader ->
                        reader.readObject { reader ->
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
         * Unlike the root `Fragments`, this fragment is non-null, so the subscription cannot be
         * built without its metadata fields.
         */
        data class Fragments(
            val fragment: AppSubscriptionMetadataFields
        ) {
            fun marshaller() = ResponseFieldMarshaller { writer ->
                writer.writeFragment(fragment.marshaller())
            }

            companion object {
                /**
                 * If `readFragment` returns null, the `!!` throws, so this reader never yields a
                 * `Fragments` without its metadata fragment.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    return Fragments(fragment = reader.readFragment(
                        responseFields[0]
                    ) { reader ->
                        AppSubscriptionMetadataFields.invoke(reader)
                    }!!)
                }

                /**
                 * This array sits in the companion object, so it is initialized before `invoke`
                 * can run even though it is declared after it. It carries no type condition.
                 */
                private val responseFields: Array<ResponseField> =
                    arrayOf(
                        ResponseField.forFragment(
                            "__typename",
                            "__typename",
                            null
                        )
                    )
            }
        }
    }

    /**
     * Links a subscription to one publication and records whether all content is unlocked during
     * the period.
     */
    data class PublicationSubscription(
        val __typename: String = "PublicationSubscription",
        val id: String,
        val publication: Publication,
        val unlocksAllContentDuringPeriod: Boolean
    ) {
        fun marshaller() = ResponseFieldMarshaller { writer ->
            writer.writeString(responseFields[0], __typename)
            // `writeCustom` needs a `CustomTypeField`. The cast holds because index 1 was built
            // with `forCustomType`.
            writer.writeCustom(responseFields[1] as ResponseField.CustomTypeField, id)
            writer.writeObject(responseFields[2], publication.marshaller())
            writer.writeBoolean(responseFields[3], unlocksAllContentDuringPeriod)
        }

        companion object {
            private val responseFields: Array<ResponseField> =
                arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                    ResponseField.forObject("publication", "publication", null, false, null),
                    ResponseField.forBoolean(
                        "unlocksAllContentDuringPeriod",
                        "unlocksAllContentDuringPeriod",
                        null,
                        false,
                        null
                    )
                )

            /**
             * `readBoolean` returns a nullable `Boolean`; `!!` turns a missing flag into an
             * exception instead of a default false.
             */
            operator fun invoke(reader: ResponseReader): PublicationSubscription {
                return PublicationSubscription(
                    __typename = reader.readString(responseFields[0])!!,
                    id = reader.readCustomType<String>(responseFields[1] as ResponseField.CustomTypeField)!!,
                    publication = reader.readObject(responseFields[2]) { reader ->
                        Publication.invoke(
                            reader
                        )
                    }!!,
                    unlocksAllContentDuringPeriod = reader.readBoolean(
                        responseFields[3]
                    )!!
                )
            }
        }
    }

    /**
     * Minimal publication reference: only its type name and its ID scalar.
     */
    data class Publication(
        val __typename: String = "Publication",
        val id: String
    ) {
        fun marshaller() = ResponseFieldMarshaller { writer ->
            writer.writeString(responseFields[0], __typename)
            writer.writeCustom(responseFields[1] as ResponseField.CustomTypeField, id)
        }

        companion object {
            private val responseFields: Array<ResponseField> =
                arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null)
                )

            operator fun invoke(reader: ResponseReader): Publication {
                return Publication(
                    __typename = reader.readString(responseFields[0])!!,
                    id = reader.readCustomType<String>(responseFields[1] as ResponseField.CustomTypeField)!!
                )
            }
        }
    }

    /**
     * The connection fragment is nullable, so a response without it still builds.
     */
    data class Fragments(
        val connectionFields: ConnectionFields?
    ) {
        /**
         * When `connectionFields` is null, null is handed to `writeFragment` in place of a
         * marshaller.
         */
        fun marshaller() = ResponseFieldMarshaller { writer ->
            writer.writeFragment(connectionFields?.marshaller())
        }

        companion object {
            /**
             * There is no `!!` here, so a null result from `readFragment` is stored as null
             * `connectionFields` instead of throwing.
             */
            operator fun invoke(reader: ResponseReader): Fragments {
                return Fragments(connectionFields = reader.readFragment(
                    responseFields[0]
                ) { reader ->
                    ConnectionFields.invoke(reader)
                })
            }

            // The connection fragment is only read for these connection types
            private val responseFields: Array<ResponseField> =
                arrayOf(
                    ResponseField.forFragment(
                        "__typename",
                        "__typename",
                        listOf(
                            ResponseField.Condition.typeCondition(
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
