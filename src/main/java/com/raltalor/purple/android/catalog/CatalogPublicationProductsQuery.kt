/*
 * Builds one GraphQL catalog request and decodes its reply for the Apollo runtime. The three
 * required inputs and five optional filter and paging inputs become the request variables.
 * composeRequestBody serializes those variables with the query text or the operation id. A reply
 * goes through SimpleOperationResponseParser into DataMapper, and then Data, Catalog,
 * PublicationProductsConnection and Fragments each read their own level of the JSON through
 * fromReader. The marshaller methods walk the same tree back out, writing fields in the same order
 * the readers take them.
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
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.raltalor.purple.android.catalog.fragments.PublicationProductsConnectionFields
import com.raltalor.purple.android.catalog.type.AppInfo
import com.raltalor.purple.android.catalog.type.Authorization
import com.raltalor.purple.android.catalog.type.DeviceInfo
import com.raltalor.purple.android.catalog.type.IssueFilter
import com.raltalor.purple.android.catalog.type.PublicationProductFilter
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Required inputs are plain values and are always sent. Optional ones are Input wrappers that
 * default to absent, so leaving one out omits that variable instead of sending null. Paging is
 * driven by first and after.
 */
data class CatalogPublicationProductsQuery(
    public val appInfo: AppInfo,
    public val deviceInfo: DeviceInfo,
    public val authorization: Authorization,
    public val filter: Input<PublicationProductFilter> = Input.absent(),
    public val maxUnlockableIssues: Input<Int> = Input.absent(),
    public val unlockableIssuesFilter: Input<IssueFilter> = Input.absent(),
    public val first: Input<Int> = Input.absent(),
    public val after: Input<String> = Input.absent()
) : Query<CatalogPublicationProductsQuery.Data, CatalogPublicationProductsQuery.Data, Operation.Variables> {
    /**
     * Returns the variables object built once for this instance, so the runtime always sees the
     * same view of the constructor values.
     */
    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Minified text used whenever the request body is asked to include the document.
     */
    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Fixed identifier kept together with QUERY_DOCUMENT; changing one without the other leaves
     * the id and the text out of step.
     */
    override fun operationId(): String = OPERATION_ID

    /**
     * Creates a new mapper on each call; the mapper holds no state and only forwards to
     * Data.fromReader.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = DataMapper()

    /**
     * The other parse overloads all end here. The fromReader methods below use !! on required
     * fields, so a null in any of them raises NullPointerException during this parse.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into a fresh okio Buffer so the ByteString form follows the same stream
     * path.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Convenience forms for this overload and the next one, both falling back to
     * ScalarTypeAdapters.DEFAULT.
     */
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Passes autoPersistQueries = false and withQueryDocument = true, so the default body always
     * carries the full document text; composeRequestBody() reaches this same call with the DEFAULT
     * adapters.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

    /**
     * Lets callers choose the persisted-query mode. For example, (true, false, adapters) asks the
     * composer for an auto-persisted body without the document text.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(
        this, autoPersistQueries, withQueryDocument, scalarTypeAdapters
    )

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Builds a fresh map on each call. Required keys are always present, but an optional key
        // appears only when its Input is defined. So absent and an explicit null differ:
        // Input.absent() for filter leaves no "filter" key, while a defined null puts "filter" to
        // null.
        override fun valueMap(): Map<String, Any?> {
            return mutableMapOf<String, Any?>().also {
                it["appInfo"] = appInfo
                it["deviceInfo"] = deviceInfo
                it["authorization"] = authorization
                if (filter.defined) {
                    it["filter"] = filter.value
                }
                if (maxUnlockableIssues.defined) {
                    it["maxUnlockableIssues"] = maxUnlockableIssues.value
                }
                if (unlockableIssuesFilter.defined) {
                    it["unlockableIssuesFilter"] = unlockableIssuesFilter.value
                }
                if (first.defined) {
                    it["first"] = first.value
                }
                if (after.defined) {
                    it["after"] = after.value
                }
            }
        }

        // Writes the same variables as valueMap, in the same order. Input objects go through their
        // own marshallers, and a defined null object reaches writeObject as null through the safe
        // call.
        override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
            override fun marshal(writer: InputFieldWriter) {
                writer.writeObject("appInfo", appInfo.marshaller())
                writer.writeObject("deviceInfo", deviceInfo.marshaller())
                writer.writeObject("authorization", authorization.marshaller())
                if (filter.defined) {
                    writer.writeObject("filter", filter.value?.marshaller())
                }
                if (maxUnlockableIssues.defined) {
                    // An undefined Int is skipped entirely, whereas a defined Input holding null
                    // passes null to writeInt.
                    writer.writeInt("maxUnlockableIssues", maxUnlockableIssues.value)
                }
                if (unlockableIssuesFilter.defined) {
                    writer.writeObject("unlockableIssuesFilter", unlockableIssuesFilter.value?.marshaller())
                }
                if (first.defined) {
                    writer.writeInt("first", first.value)
                }
                if (after.defined) {
                    writer.writeString("after", after.value)
                }
            }
        }
    }

    /**
     * Data already is the wrapper type, so the parsed value is returned unchanged.
     */
    override fun wrapData(data_: Data?): Data? = data_

    /**
     * Root of the reply tree. Because catalog is non-null, a reply without it cannot produce a
     * Data.
     */
    data class Data(
        public val catalog: Catalog
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                // Index 0 is the catalog field; the writer and the reader must use the same entry.
                writer.writeObject(RESPONSE_FIELDS[0], catalog.marshaller())
            }
        }

        companion object {
            /**
             * Holds a single non-optional (false) catalog field with no conditions. Its argument
             * map binds appInfo, deviceInfo and authorization to the operation variables of the
             * same names.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                    "catalog",
                    "catalog",
                    mapOf<String, Any>(
                        "appInfo" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "appInfo"
                        ),
                        "deviceInfo" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "deviceInfo"
                        ),
                        "authorization" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "authorization"
                        )
                    ), false, null
                )
            )

            @JvmStatic
            fun fromReader(reader: ResponseReader): Data {
                // readObject hands in a reader scoped to the catalog object, and the !! turns a
                // null catalog into a NullPointerException.
                val catalog = reader.readObject(RESPONSE_FIELDS[0]) { reader_ ->
                    Catalog.fromReader(reader_)
                }!!

                return Data(catalog)
            }
        }
    }

    /**
     * The "Catalog" default applies only when an instance is built by hand; fromReader always
     * takes __typename from the reply.
     */
    data class Catalog(
        public val __typename: String = "Catalog",
        public val publicationProductsConnection: PublicationProductsConnection
    ) {
        fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                // Follows RESPONSE_FIELDS order: __typename at index 0 first, then the connection
                // at index 1.
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeObject(RESPONSE_FIELDS[1], publicationProductsConnection.marshaller())
            }
        }

        companion object {
            /**
             * The connection field binds each of its five arguments to the same-named variable,
             * mirroring the argument list in QUERY_DOCUMENT.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    "__typename", "__typename", null, false, null
                ),
                ResponseField.forObject(
                    "publicationProductsConnection",
                    "publicationProductsConnection",
                    mapOf<String, Any>(
                        "filter" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "filter"
                        ),
                        "maxUnlockableIssues" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "maxUnlockableIssues"
                        ),
                        "unlockableIssuesFilter" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "unlockableIssuesFilter"
                        ),
                        "first" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "first"
                        ),
                        "after" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "after"
                        )
                    ), false, null
                )
            )

            @JvmStatic
            fun fromReader(reader: ResponseReader): Catalog {
                // Both reads use !!, so a missing __typename or connection fails the parse instead
                // of yielding a partial Catalog.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val publicationProductsConnection =
                    reader.readObject(RESPONSE_FIELDS[1]) { reader_ ->
                        PublicationProductsConnection.fromReader(reader_)
                    }!!

                return Catalog(__typename,
                        publicationProductsConnection)
            }
        }
    }

    /**
     * Holds only the typename and the fragment data; the page's edges, cursors and pageInfo live
     * in PublicationProductsConnectionFields.
     */
    data class PublicationProductsConnection(
        public val __typename: String = "CatalogPublicationProductsConnection",
        public val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // The fragment writes into this same writer rather than a nested object, because
                // its fields sit at the same JSON level as __typename.
                fragments.marshaller().marshal(writer)
            }
        }

        data class Fragments(
            public val publicationProductsConnectionFields: PublicationProductsConnectionFields
        ) {
            fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    // writeFragment merges the fragment's own fields into the object currently
                    // being written.
                    writer.writeFragment(publicationProductsConnectionFields.marshaller())
                }
            }

            companion object {
                /**
                 * Holds a single fragment entry with null conditions; readFragment uses it to hand
                 * the current object to PublicationProductsConnectionFields.map.
                 */
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment(
                        "__typename", "__typename", null
                    )
                )

                @JvmStatic
                fun fromReader(reader: ResponseReader): Fragments {
                    // Reads from the same reader as the parent object. The !! means a null result
                    // from readFragment fails the parse.
                    val publicationProductsConnectionFields=
                        reader.readFragment(RESPONSE_FIELDS[0]) { reader_ ->
                        PublicationProductsConnectionFields.map(reader_)
                    }!!

                    return Fragments(publicationProductsConnectionFields)
                }
            }
        }

        companion object {
            /**
             * Only index 0 is read or written here; the fragment's own fields are declared inside
             * PublicationProductsConnectionFields.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    "__typename", "__typename", null, false, null
                ),
                ResponseField.forString(
                    "__typename", "__typename", null, false, null
                )
            )

            @JvmStatic
            fun fromReader(reader: ResponseReader): PublicationProductsConnection {
                // __typename is read before Fragments.fromReader, matching the write order in
                // marshaller.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                // Gets the parent reader directly, not through readObject, since the fragment is
                // spread into this same object.
                val fragments = Fragments.fromReader(reader)

                return PublicationProductsConnection(__typename, fragments)
            }
        }
    }

    companion object {
        const val OPERATION_ID: String =
                "621e62393b04d93c3716efcf14db0f31fdd5a3f65e64120a2522a7d54da6ed20"

        /**
         * minify strips the layout whitespace. The text declares the operation and every fragment
         * it uses. PublicationProductsConnectionFields in turn spreads ConnectionFields and
         * PublicationProductMetadataFields, so all three definitions must stay in the string. The
         * alias publicationProduct: node renames each edge's node field in the reply.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                "query CatalogPublicationProductsQuery(\$appInfo: AppInfo!, " +
                "\$deviceInfo: DeviceInfo!, \$authorization: Authorization!, " +
                "\$filter: PublicationProductFilter, \$maxUnlockableIssues: Int, " +
                "\$unlockableIssuesFilter: IssueFilter, \$first: Int, \$after: String" +
                ") {\n" +
                "  catalog(appInfo: \$appInfo, deviceInfo: \$deviceInfo," +
                " authorization: \$authorization) {\n" +
                "    __typename\n" +
                "    publicationProductsConnection(filter: \$filter," +
                " maxUnlockableIssues: \$maxUnlockableIssues, unlockableIssuesFilter:" +
                " \$unlockableIssuesFilter, first: \$first, after: \$after) {\n" +
                "      __typename\n" +
                "      ...PublicationProductsConnectionFields\n" +
                "    }\n" +
                "  }\n" +
                "}\n" +
                "fragment PublicationProductsConnectionFields on CatalogPublicationProductsConnection" +
                " {\n" +
                "  __typename\n" +
                "  ...ConnectionFields\n" +
                "  edges {\n" +
                "    __typename\n" +
                "    cursor\n" +
                "    publicationProduct: node {\n" +
                "      __typename\n" +
                "      ...PublicationProductMetadataFields\n" +
                "      publications {\n" +
                "        __typename\n" +
                "        id\n" +
                "        publication {\n" +
                "          __typename\n" +
                "          id\n" +
                "        }\n" +
                "        totalCount\n" +
                "        unlockableIssues {\n" +
                "          __typename\n" +
                "          id\n" +
                "          name\n" +
                "          publicationDate\n" +
                "          productId\n" +
                "          publicationId\n" +
                "          thumbnails {\n" +
                "            __typename\n" +
                "            kind\n" +
                "            url\n" +
                "          }\n" +
                "        }\n" +
                "      }\n" +
                "    }\n" +
                "  }\n" +
                "}\n" +
                "fragment ConnectionFields on Connection {\n" +
                "  __typename\n" +
                "  pageInfo {\n" +
                "    __typename\n" +
                "    hasNextPage\n" +
                "  }\n" +
                "  totalCount\n" +
                "}\n" +
                "fragment PublicationProductMetadataFields on PublicationProduct {\n" +
                "  __typename\n" +
                "  id\n" +
                "  name\n" +
                "  description\n" +
                "  type\n" +
                "  hidden\n" +
                "  productId\n" +
                "  purchased\n" +
                "  orderIndex\n" +
                "  includesLatestIssue\n" +
                "  thumbnails {\n" +
                "    __typename\n" +
                "    kind\n" +
                "    url\n" +
                "  }\n" +
                "  properties {\n" +
                "    __typename\n" +
                "    key\n" +
                "    value\n" +
                "  }\n" +
                "}"
        )

        /**
         * Value returned by name(); it matches the operation name declared in QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "CatalogPublicationProductsQuery"
        }
    }

    class DataMapper : ResponseFieldMapper<Data> {
        /**
         * Called by the runtime with a reader positioned on the data object; nothing is kept
         * between calls.
         */
        override fun map(responseReader: ResponseReader): Data = Data.fromReader(responseReader)
    }
}
