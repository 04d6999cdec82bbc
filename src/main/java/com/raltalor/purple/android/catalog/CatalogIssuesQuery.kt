/*
 * Defines an Apollo GraphQL query that fetches a page of catalog issues and turns the response
 * into nested model classes. The constructor inputs become query variables through the variables
 * object, and composeRequestBody sends them with the minified QUERY_DOCUMENT. On the way back,
 * parse hands the bytes to Apollo's parser, which calls DataResponseFieldMapper. Data, Catalog and
 * IssuesConnection then each read their own level through CatalogReader, IssuesConnectionReader
 * and FragmentsReader. Everything below the connection's __typename is read by the
 * IssuesConnectionFields fragment class. Each model class also has a marshaller that writes its
 * fields in the same order they are read.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.raltalor.purple.android.catalog.fragments.IssuesConnectionFields
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The three required inputs are plain values. The four optional ones default to Input.absent(),
 * which leaves them out of both the serialized variables and valueMap. first and after feed the
 * issuesConnection arguments of the same names.
 */
class CatalogIssuesQuery(
        val appInfo: com.raltalor.purple.android.catalog.type.AppInfo,
        val deviceInfo: com.raltalor.purple.android.catalog.type.DeviceInfo,
        val authorization: com.raltalor.purple.android.catalog.type.Authorization,
        val filter: Input<com.raltalor.purple.android.catalog.type.IssueFilter>
        = Input.absent(),
        val issueComparators: Input<List<com.raltalor.purple.android.catalog.type.IssueComparator>> = Input.absent(),
        val first: Input<Int> = Input.absent(),
        val after: Input<String> = Input.absent()
) : Query<CatalogIssuesQuery.Data, CatalogIssuesQuery.Data, Operation.Variables>  {
    override fun operationId(): String {
        return OPERATION_ID
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    /**
     * Data and the wrapped type are the same class here, so the parsed data, null included, is
     * passed through unchanged.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    /**
     * Returns a new, stateless mapper on each call; it maps the response root by delegating to
     * Data.invoke.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return DataResponseFieldMapper()
    }

    override fun variables(): Operation.Variables {
        return variables
    }

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun marshaller(): InputFieldMarshaller {
            // The three required inputs are always written. Each optional input is written only
            // when defined, so Input.absent() omits the key entirely, while a defined Input
            // holding null passes null to the writer.
            return InputFieldMarshaller.invoke { writer ->
                writer.writeObject("appInfo", appInfo.marshaller())
                writer.writeObject("deviceInfo", deviceInfo.marshaller())
                writer.writeObject("authorization", authorization.marshaller())

                if (filter.defined) {
                    writer.writeObject("filter", filter.value?.marshaller())
                }
                // A list value goes through IssueComparatorsWriter, which writes each comparator
                // as an object in list order; a defined null list passes null instead of a writer.
                if (issueComparators.defined) {
                    writer.writeList("issueComparators",
                            issueComparators.value?.let { value ->
                                IssueComparatorsWriter(value)
                            })
                }
                if (first.defined) {
                    writer.writeInt("first", first.value)
                }
                if (after.defined) {
                    writer.writeString("after", after.value)
                }
            }
        }

        // Mirrors marshaller() key for key, but holds the raw input objects instead of serializing
        // them. For example, with only first = Input.fromNullable(20) set, the map has exactly
        // appInfo, deviceInfo, authorization and first.
        override fun valueMap(): Map<String, Any?> {
            val result: MutableMap<String, Any?> = mutableMapOf()
            result["appInfo"] = appInfo
            result["deviceInfo"] = deviceInfo
            result["authorization"] = authorization
            if (filter.defined) {
                result["filter"] = filter.value
            }
            if (issueComparators.defined) {
                result["issueComparators"] = issueComparators.value
            }
            if (first.defined) {
                result["first"] = first.value
            }
            if (after.defined) {
                result["after"] = after.value
            }
            return result
        }
    }

    /**
     * Apollo's parser reads the JSON and uses responseFieldMapper() to build Data. The other three
     * parse overloads all end up here.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * The ByteString is written into a new okio Buffer so it can be read as a BufferedSource.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Both single-argument overloads use ScalarTypeAdapters.DEFAULT when no custom adapters are
     * given.
     */
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * The default body leaves automatic persisted queries off and includes the full query
     * document. It is the same as calling the three-argument overload with false and true.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    override fun toString(): String {
        return "CatalogIssuesQuery(appInfo=$appInfo, deviceInfo=$deviceInfo, authorization=$authorization, filter=$filter, issueComparators=$issueComparators, first=$first, after=$after)"
    }

    /**
     * Combines all seven properties with the 31 multiplier. These are the same properties equals
     * compares, so equal queries produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = appInfo.hashCode()
        result = 31 * result + deviceInfo.hashCode()
        result = 31 * result + authorization.hashCode()
        result = 31 * result + filter.hashCode()
        result = 31 * result + issueComparators.hashCode()
        result = 31 * result + first.hashCode()
        result = 31 * result + after.hashCode()
        return result
    }

    /**
     * Two queries are equal only when all seven inputs are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CatalogIssuesQuery) return false

        return appInfo == other.appInfo && deviceInfo == other.deviceInfo && authorization == other.authorization
                && filter == other.filter && issueComparators == other.issueComparators && first == other.first
                && after == other.after
    }

    /**
     * Response root holding the single catalog object.
     */
    class Data(
            val catalog: Catalog
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeObject(FIELDS[0], catalog.marshaller())
            }
        }

        override fun toString(): String {
            return "Data(catalog=$catalog)"
        }

        override fun hashCode(): Int {
            return catalog.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            return catalog == other.catalog
        }

        companion object {
            /**
             * Describes the catalog field for both the reader and the marshaller. Each argument
             * refers to the query variable of the same name, and the false flag marks the field as
             * non-optional.
             */
            private val FIELDS = arrayOf(
                    ResponseField.forObject("catalog", "catalog", mapOf(
                            "appInfo" to mapOf(
                                    "kind" to "Variable",
                                    "variableName" to "appInfo"
                            ),
                            "deviceInfo" to mapOf(
                                    "kind" to "Variable",
                                    "variableName" to "deviceInfo"
                            ),
                            "authorization" to mapOf(
                                    "kind" to "Variable",
                                    "variableName" to "authorization"
                            )
                    ), false, null)
            )

            /**
             * Reads catalog through CatalogReader. If the reader returns null, the !! throws a
             * NullPointerException instead of building Data without a catalog.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return reader.readObject(FIELDS[0], CatalogReader)?.let { catalog -> Data(catalog = catalog) }!!
            }
        }
    }

    /**
     * The __typename default is used only when constructing by hand; invoke always stores the
     * value read from the response.
     */
    class Catalog(
            val __typename: String = "Catalog",
            val issuesConnection: IssuesConnection
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeObject(FIELDS[1], issuesConnection.marshaller())
            }
        }

        override fun toString(): String {
            return "Catalog(__typename=$__typename, issuesConnection=$issuesConnection)"
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + issuesConnection.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Catalog) return false

            return this.__typename == other.__typename && issuesConnection == other.issuesConnection
        }

        companion object {
            /**
             * invoke and marshaller index this array by position: [0] is __typename and [1] is
             * issuesConnection. The sort argument is bound to the issueComparators variable, the
             * only argument here whose name differs from its variable.
             */
            private val FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forObject("issuesConnection", "issuesConnection", mapOf(
                            "filter" to mapOf(
                                    "kind" to "Variable",
                                    "variableName" to "filter"
                            ),
                            "sort" to mapOf(
                                    "kind" to "Variable",
                                    "variableName" to "issueComparators"
                            ),
                            "first" to mapOf(
                                    "kind" to "Variable",
                                    "variableName" to "first"
                            ),
                            "after" to mapOf(
                                    "kind" to "Variable",
                                    "variableName" to "after"
                            )
                    ), false, null)
            )

            /**
             * Both fields are non-null, so a missing __typename or issuesConnection throws from
             * the !!.
             */
            operator fun invoke(reader: ResponseReader): Catalog {
                return Catalog(
                        __typename = reader.readString(FIELDS[0])!!,
                        issuesConnection = reader.readObject(FIELDS[1], IssuesConnectionReader)!!
                )
            }
        }
    }

    /**
     * Connection level whose payload lives entirely in the IssuesConnectionFields fragment;
     * alongside it, this class keeps only __typename.
     */
    class IssuesConnection(
            val __typename: String = "CatalogIssuesConnection",
            val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(FIELDS[0], __typename)
                // The fragment writes its fields into the same writer, so they sit beside
                // __typename rather than under a separate key.
                fragments.marshaller().marshal(writer)
            }
        }

        override fun toString(): String {
            return "IssuesConnection(__typename=$__typename, fragments=$fragments)"
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + fragments.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is IssuesConnection) return false

            return __typename == other.__typename && fragments == other.fragments
        }

        companion object {
            private val FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Fragments.invoke reads from the same reader, so the fragment sees this connection
             * object itself, not a child of it.
             */
            operator fun invoke(reader: ResponseReader): IssuesConnection {
                return IssuesConnection(
                        __typename = reader.readString(FIELDS[0])!!,
                        fragments = Fragments.invoke(reader)
                )
            }
        }

        /**
         * Holds the fragments spread on the connection; IssuesConnectionFields is the only one
         * spread here.
         */
        class Fragments(
                val issuesConnectionFields: IssuesConnectionFields
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller.invoke { writer ->
                    writer.writeFragment(issuesConnectionFields.marshaller())
                }
            }

            override fun toString(): String {
                return "Fragments(issuesConnectionFields=$issuesConnectionFields)"
            }

            override fun hashCode(): Int {
                var result = issuesConnectionFields.hashCode()
                return result
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Fragments) return false

                return this.issuesConnectionFields == other.issuesConnectionFields
            }

            companion object {
                /**
                 * readFragment uses this entry to pass the current object to FragmentsReader.
                 */
                private val FIELDS = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * A null fragment result throws from the !! rather than producing Fragments
                 * without data.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    return reader.readFragment(FIELDS[0], FragmentsReader)!!.let { issuesConnectionFields -> Fragments(issuesConnectionFields = issuesConnectionFields) }
                }
            }
        }
    }

    companion object {
        /**
         * Fixed identifier returned by operationId(). It is a constant string, not derived from
         * QUERY_DOCUMENT at runtime.
         */
        val OPERATION_ID: String =
                "43fc5a897a401bfd2a48819f4f83e8316e94ccb40235609a87b49e586fc78988"

        /**
         * Each ${"$"} puts a literal dollar sign into the raw string, and trimMargin strips each
         * line up to its | prefix. QueryDocumentMinifier.minify then compacts the whitespace
         * before the document is sent. The variable names must match the keys written by
         * variables. The fragment definitions travel with the query so that the spreads in
         * IssuesConnectionFields can be resolved.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                """
        |query CatalogIssuesQuery(${"$"}appInfo: AppInfo!, ${"$"}deviceInfo: DeviceInfo!, ${"$"}authorization: Authorization!, ${"$"}filter: IssueFilter, ${"$"}issueComparators: [IssueComparator!], ${"$"}first: Int, ${"$"}after: String) {
        |  catalog(appInfo: ${"$"}appInfo, deviceInfo: ${"$"}deviceInfo, authorization: ${"$"}authorization) {
        |    __typename
        |    issuesConnection(filter: ${"$"}filter, sort: ${"$"}issueComparators, first: ${"$"}first, after: ${"$"}after) {
        |      __typename
        |      ...IssuesConnectionFields
        |    }
        |  }
        |}
        |fragment IssuesConnectionFields on CatalogIssuesConnection {
        |  __typename
        |  ...ConnectionFields
        |  edges {
        |    __typename
        |    cursor
        |    issue: node {
        |      __typename
        |      ...IssueMetadataFields
        |      ...IssuePurchaseDataFields
        |      preview {
        |        __typename
        |        ...IssuePreviewMetadataFields
        |      }
        |    }
        |  }
        |}
        |fragment ConnectionFields on Connection {
        |  __typename
        |  pageInfo {
        |    __typename
        |    hasNextPage
        |  }
        |  totalCount
        |}
        |fragment IssueMetadataFields on Issue {
        |  __typename
        |  id
        |  version
        |  name
        |  description
        |  index
        |  alias
        |  externalIssueId
        |  type
        |  publicationDate
        |  comingSoon
        |  contentLength
        |  numberOfPages
        |  forceContentPageShareEnabled
        |  contentShareIconDisabled
        |  deleteOnLogout
        |  publicationId
        |  purchasable
        |  productId
        |  hasContent
        |  properties {
        |    __typename
        |    key
        |    value
        |  }
        |  thumbnails {
        |    __typename
        |    kind
        |    url
        |  }
        |  categories
        |  tags
        |}
        |fragment IssuePurchaseDataFields on Issue {
        |  __typename
        |  purchaseData {
        |    __typename
        |    purchased
        |    purchasedBy
        |  }
        |}
        |fragment IssuePreviewMetadataFields on PreviewIssue {
        |  __typename
        |  id
        |  version
        |  contentLength
        |  numberOfPages
        |}
        """.trimMargin()
        )

        /**
         * Matches the operation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "CatalogIssuesQuery"
            }
        }
    }
}
