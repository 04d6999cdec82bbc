/*
 * Defines one GraphQL query that fetches a catalog's issues connection: one page of issue edges,
 * each with its publication, properties, preview and fragment data. It turns the JSON reply into a
 * tree of immutable data classes. The query object carries the constructor values as variables,
 * which go into the request body next to QUERY_DOCUMENT or the fixed operation id. On the way
 * back, SimpleOperationResponseParser calls responseFieldMapper, which starts at Data.map and
 * walks down through Catalog, IssuesConnection, Edge and Issue, each companion's map reading its
 * own FIELDS array by index. Every type's marshaller writes the same FIELDS entries back in the
 * same order, so a FIELDS array, its map, its marshaller and the matching selection in
 * QUERY_DOCUMENT must change together.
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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.raltalor.purple.android.catalog.fragments.ConnectionFields
import com.raltalor.purple.android.catalog.fragments.IssueContentFields
import com.raltalor.purple.android.catalog.fragments.IssuePurchaseDataFields
import com.raltalor.purple.android.catalog.type.AppInfo
import com.raltalor.purple.android.catalog.type.Authorization
import com.raltalor.purple.android.catalog.type.CustomType
import com.raltalor.purple.android.catalog.type.DeviceInfo
import com.raltalor.purple.android.catalog.type.IssueFilter
import com.raltalor.purple.android.catalog.type.IssueType
import com.raltalor.purple.android.catalog.type.PublicationType
import com.raltalor.purple.android.catalog.type.TocStyle
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Each instance is one request. The four required objects are always sent, while first and after
 * are paging inputs that stay out of the request unless defined. Two instances with equal
 * constructor values compare equal and hash alike (see equals and hashCode below).
 */
class LocalIssueDetailsQuery(
    val appInfo: AppInfo,
    val deviceInfo: DeviceInfo,
    val authorization: Authorization,
    val filter: IssueFilter,
    val first: Input<Int> = Input.absent(),
    val after: Input<String> = Input.absent()
) :
        Query<LocalIssueDetailsQuery.Data, LocalIssueDetailsQuery.Data, Operation.Variables> {
    /**
     * Built once per query from the constructor values. The transient mark makes Java
     * serialization skip it, and equals and hashCode ignore it, comparing the constructor values
     * instead.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Plain name-to-value view of the variables. The two paging entries are added only for
        // defined Inputs, so a query built with the defaults yields a map of exactly four keys.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            put("appInfo", appInfo)
            put("deviceInfo", deviceInfo)
            put("authorization", authorization)
            put("filter", filter)
            // A defined Input whose value is null is still put, so the map can hold an explicit
            // null for first or after, which is not the same as the key being missing.
            if (first.defined) {
                put("first", first.value)
            }
            if (after.defined) {
                put("after", after.value)
            }
        }

        // Writes the variables into the request JSON. The four required objects delegate to their
        // own marshallers, and each name written here must match a $-variable declared in
        // QUERY_DOCUMENT.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeObject("appInfo", appInfo.marshaller())
            writer.writeObject("deviceInfo", deviceInfo.marshaller())
            writer.writeObject("authorization", authorization.marshaller())
            writer.writeObject("filter", filter.marshaller())
            // optional variables are only sent when they were explicitly set
            if (first.defined) {
                // An Input defined with a null value still reaches this call, passing null for
                // first.
                writer.writeInt("first", first.value)
            }
            if (after.defined) {
                writer.writeString("after", after.value)
            }
        }
    }

    /**
     * Fixed identifier returned for this operation. composeRequestBody hands this query to
     * OperationRequestBodyComposer, which can use it when autoPersistQueries is true.
     */
    override fun operationId(): String =
            "469235f3bb89c41cd27b79b3759144df8e2d05c608774c96e45e445e986ff03d"

    /**
     * Returns the minified document built once in the companion, the same String on every call.
     */
    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Data is both the raw and the wrapped result type, so wrapping returns its input unchanged,
     * null included.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Always the same instance, created at construction.
     */
    override fun variables(): Operation.Variables = variables

    /**
     * Entry point of response parsing: the parser hands over a reader positioned on the reply's
     * data object, and Data.map reads the catalog from it.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        Data.map(it)
    }

    // Maps the whole query response to Data.
    class CollectionResponseReader : ResponseFieldMapper<Any> {
        override fun map(responseReader: ResponseReader): Any =
            Data.map(responseReader)
    }

    /**
     * Every parse overload ends here. The parser reads the JSON envelope from source and uses this
     * query's responseFieldMapper for the data part, with scalarTypeAdapters converting custom
     * scalars such as the ID fields.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into a new okio Buffer so that the BufferedSource overload does the actual
     * parsing.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * The shorthand overloads fall back to ScalarTypeAdapters.DEFAULT.
     */
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Default request body: autoPersistQueries is false and withQueryDocument is true, so the full
     * query text goes out together with the variables.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

    /**
     * Lets the caller choose persisted-query mode and whether the document text is included; both
     * flags go straight to OperationRequestBodyComposer.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = autoPersistQueries,
            withQueryDocument = withQueryDocument,
            scalarTypeAdapters = scalarTypeAdapters
    )

    /**
     * Root of the result tree. catalog is non-null, so a reply whose data lacks catalog fails in
     * map with a NullPointerException from the !! rather than producing a Data.
     */
    data class Data(val catalog: Catalog) : Operation.Data {
        companion object {
            object SectionMapper : Function1<ResponseReader, Catalog?> {
                override fun invoke(reader: ResponseReader): Catalog? =
                    Catalog.map(reader)
            }
            /**
             * The single root field. Each argument marked kind Variable names an operation
             * variable by variableName, so appInfo, deviceInfo and authorization point at the
             * values in variables rather than holding literals. The false argument marks catalog
             * as not optional.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forObject(
                            "catalog",
                            "catalog",
                            mapOf(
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
                            ),
                            false,
                            null
                    )
            )

            /**
             * Reads FIELDS[0] as a nested object and hands that object's reader to Catalog.map.
             * reader.run lets readObject be called without naming the receiver.
             */
            fun map(reader: ResponseReader): Data {
                return reader.run {
                    Data(
                            catalog = readObject<Catalog>(FIELDS[0]) { reader ->
                                Catalog.map(reader)
                            }!!
                    )
                }
            }
        }

        // Writes the catalog under the same FIELDS entry that map reads, so a marshalled Data
        // reads back through map.
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(FIELDS[0], catalog.marshaller())
        }
    }

    /**
     * __typename defaults to Catalog, but map always fills it from the reply.
     */
    data class Catalog(
        val __typename: String = "Catalog",
        val issuesConnection: IssuesConnection
    ) {
        companion object {
            object CatalogItemMapper : Function1<ResponseReader, IssuesConnection?> {
                override fun invoke(reader: ResponseReader): IssuesConnection? =
                    IssuesConnection.map(reader)
            }
            /**
             * Index 0 is __typename and index 1 is issuesConnection; map and marshaller address
             * them by these indexes. The sort argument is a literal list asking for ascending
             * index order and mirrors the literal in QUERY_DOCUMENT, while filter, first and after
             * are variables. If first or after was never defined, the variable it names is absent
             * from the request.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forObject(
                            "issuesConnection",
                            "issuesConnection",
                            mapOf(
                                    "sort" to listOf(
                                            mapOf("index" to mapOf("direction" to "ASC"))
                                    ),
                                    "filter" to mapOf(
                                            "kind" to "Variable",
                                            "variableName" to "filter"
                                    ),
                                    "first" to mapOf(
                                            "kind" to "Variable",
                                            "variableName" to "first"
                                    ),
                                    "after" to mapOf(
                                            "kind" to "Variable",
                                            "variableName" to "after"
                                    )
                            ),
                            false,
                            null
                    )
            )

            /**
             * Reads __typename, then the connection. Both use !!, so a null or missing value for
             * either throws instead of building a partial Catalog.
             */
            fun map(reader: ResponseReader): Catalog {
                return reader.run {
                    Catalog(
                            __typename = readString(FIELDS[0])!!,
                            issuesConnection = readObject<IssuesConnection>(FIELDS[1]) { reader ->
                                IssuesConnection.map(reader)
                            }!!
                    )
                }
            }
        }

        /**
         * Writes the fields in FIELDS order, the connection through its own marshaller.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(FIELDS[0], __typename)
            writer.writeObject(FIELDS[1], issuesConnection.marshaller())
        }
    }

    /**
     * edges holds one Edge per issue on this page, in reply order; fragments carries the
     * connection fragment read from the same JSON object.
     */
    data class IssuesConnection(
        val __typename: String = "CatalogIssuesConnection",
        val edges: List<Edge>,
        val fragments: Fragments
    ) {
        companion object {
            object GalleryItemListMapper : Function1<ResponseReader.ListItemReader, Edge?> {
                override fun invoke(reader: ResponseReader.ListItemReader): Edge? =
                    reader.readObject(GalleryItemParser)

                object GalleryItemParser : Function1<ResponseReader, Edge> {
                    override fun invoke(reader: ResponseReader): Edge =
                        Edge.map(reader)
                }
            }
            /**
             * Index 0 is __typename and index 1 is the edges list; both are marked not optional.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("edges", "edges", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * For edges, readList yields one reader per list item, and each item is read as an
             * object through Edge.map. Then !! rejects a missing list and map { it!! } rejects any
             * null item, so an empty JSON array gives an empty list but a null entry throws.
             * Fragments.map(this) reads from the same reader, since the fragment's fields sit in
             * the connection object itself.
             */
            fun map(reader: ResponseReader): IssuesConnection {
                return reader.run {
                    IssuesConnection(
                            __typename = readString(FIELDS[0])!!,
                            edges = readList<Edge>(FIELDS[1]) { reader ->
                                reader.readObject<Edge> { reader ->
                                    Edge.map(reader)
                                }
                            }!!.map { it!! },
                            fragments = Fragments.map(this)
                    )
                }
            }
        }

        /**
         * Writes __typename and edges, then lets Fragments write into the same writer so that the
         * ConnectionFields values land in this object, matching how map reads them.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(FIELDS[0], __typename)
            // Each edge becomes one list item through its own marshaller, in list order.
            writer.writeList(FIELDS[1], edges) { value, listItemWriter ->
                value?.forEach {
                    listItemWriter.writeObject(it.marshaller())
                }
            }
            fragments.marshaller().marshal(writer)
        }

        /**
         * connectionFields is null when the reply's __typename is none of the connection types
         * listed in FIELDS.
         */
        data class Fragments(val connectionFields: ConnectionFields?) {
            companion object {
                object GalleryCaptionMapper : Function1<ResponseReader, ConnectionFields?> {
                    override fun invoke(reader: ResponseReader): ConnectionFields? =
                        ConnectionFields(reader)
                }
                /**
                 * One fragment entry whose type condition lists nine connection typenames;
                 * readFragment builds ConnectionFields only when the object's __typename is one of
                 * them. Example: a reply typed CatalogIssuesConnection matches, so the
                 * ConnectionFields fragment is read.
                 */
                private val FIELDS: Array<ResponseField> = arrayOf(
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
                                            "PublicationIssuesConnection")
                            )
                        )
                    )
                )

                /**
                 * Returns a Fragments even when the type condition fails; only its field is null
                 * then.
                 */
                fun map(reader: ResponseReader): Fragments {
                    return reader.run {
                        Fragments(
                                readFragment<ConnectionFields>(FIELDS[0]) { reader ->
                                    ConnectionFields.invoke(reader)
                                }
                        )
                    }
                }
            }

            /**
             * Passes the fragment's marshaller, or null when connectionFields is null.
             */
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
                writer.writeFragment(connectionFields?.marshaller())
            }
        }

        object GalleryListWriter : Function2<List<Edge>?, ResponseWriter.ListItemWriter, Unit> {
            override fun invoke(`object`: List<Edge>?, listItemWriter: ResponseWriter.ListItemWriter) {
                `object`?.forEach { element -> listItemWriter.writeObject(element.marshaller()) }
            }
        }
    }

    /**
     * One page entry: cursor is read as a required string and issue is the node this edge points
     * at.
     */
    data class Edge(
        val __typename: String = "CatalogIssuesEdge",
        val cursor: String,
        val issue: Issue
    ) {
        companion object {
            object IssueMapper : Function1<ResponseReader, Issue?> {
                override fun invoke(reader: ResponseReader): Issue? =
                    Issue.map(reader)
            }
            /**
             * FIELDS[2] has response name issue and field name node, matching the alias issue:
             * node in QUERY_DOCUMENT. The reader looks the value up under the response name issue.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("cursor", "cursor", null, false, null),
                ResponseField.forObject(
                    "issue",
                    "node",
                    null,
                    false,
                    null
                )
            )

            /**
             * All three values are required; a null cursor or issue throws at its !!.
             */
            fun map(reader: ResponseReader): Edge {
                return reader.run {
                    Edge(
                            __typename = readString(FIELDS[0])!!,
                            cursor = readString(FIELDS[1])!!,
                            issue = readObject<Issue>(FIELDS[2]) { reader ->
                                Issue.map(reader)
                            }!!
                    )
                }
            }
        }

        /**
         * Writes the issue under the response name issue, so the output keeps the alias.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(FIELDS[0], __typename)
            writer.writeString(FIELDS[1], cursor)
            writer.writeObject(FIELDS[2], issue.marshaller())
        }
    }

    /**
     * Required fields are non-null properties, while alias, externalIssueId, productId and preview
     * are nullable; this split follows the optional flags in FIELDS. type is held as the IssueType
     * enum, while the reply carries a string.
     */
    data class Issue(
        val __typename: String = "Issue",
        val id: String,
        val version: Int,
        val name: String,
        val alias: String?,
        val externalIssueId: String?,
        val type: IssueType,
        val contentLength: String,
        val publicationDate: String,
        val purchasable: Boolean,
        val productId: String?,
        val comingSoon: Boolean,
        val deleteOnLogout: Boolean,
        val properties: List<IssueProperty>,
        val publicationId: String,
        val publication: Publication,
        val preview: IssuePreview?,
        val fragments: Fragments
    ) {
        companion object {
            object PageMapper : Function1<ResponseReader, IssuePreview?> {
                override fun invoke(reader: ResponseReader): IssuePreview? =
                    IssuePreview.map(reader)
            }

            object PageElementListMapper : Function1<ResponseReader.ListItemReader, IssueProperty?> {
                override fun invoke(reader: ResponseReader.ListItemReader): IssueProperty? =
                    reader.readObject(PageElementMapper)

                object PageElementMapper : Function1<ResponseReader, IssueProperty> {
                    override fun invoke(reader: ResponseReader): IssueProperty =
                        IssueProperty.map(reader)
                }
            }

            object PageLinkMapper : Function1<ResponseReader, Publication?> {
                override fun invoke(reader: ResponseReader): Publication? =
                    Publication.map(reader)
            }
            /**
             * Eighteen entries in selection order, from index 0 __typename to 16 preview. The
             * optional flag is true only at 4 alias, 5 externalIssueId, 10 productId and 16
             * preview. The last __typename entry, index 17, goes with the fragments read by
             * Issue.Fragments and is not addressed by map or marshaller.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType(
                    "id",
                    "id",
                    null,
                    false,
                    CustomType.ID,
                    null
                ),
                ResponseField.forInt(
                    "version",
                    "version",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "name",
                    "name",
                    null,
                    false,
                    null
                ),
                ResponseField.forString("alias", "alias", null, true, null),
                ResponseField.forString(
                    "externalIssueId",
                    "externalIssueId",
                    null,
                    true,
                    null
                ),
                ResponseField.forEnum(
                    "type",
                    "type",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "contentLength",
                    "contentLength",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "publicationDate",
                    "publicationDate",
                    null,
                    false,
                    null
                ),
                ResponseField.forBoolean(
                    "purchasable",
                    "purchasable",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "productId",
                    "productId",
                    null,
                    true,
                    null
                ),
                ResponseField.forBoolean(
                    "comingSoon",
                    "comingSoon",
                    null,
                    false,
                    null
                ),
                ResponseField.forBoolean(
                    "deleteOnLogout",
                    "deleteOnLogout",
                    null,
                    false,
                    null
                ),
                ResponseField.forList(
                    "properties",
                    "properties",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "publicationId",
                    "publicationId",
                    null,
                    false,
                    null
                ),
                ResponseField.forObject(
                    "publication",
                    "publication",
                    null,
                    false,
                    null
                ),
                ResponseField.forObject(
                    "preview",
                    "preview",
                    null,
                    true,
                    null
                ),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Reads each field by its index in FIELDS; only the nullable fields skip !!, so any
             * other null or missing value throws. id goes through readCustomType, which needs the
             * CustomTypeField cast because FIELDS is typed as plain ResponseField. The enum is
             * read as a string and converted with IssueType.safeValueOf. properties rejects a null
             * list or null element as edges does, and fragments is read from the same reader as
             * the scalars.
             */
            fun map(reader: ResponseReader): Issue {
                return reader.run {
                    Issue(
                            __typename = readString(FIELDS[0])!!,
                            id = readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!,
                            version = readInt(FIELDS[2])!!,
                            name = readString(FIELDS[3])!!,
                            alias = readString(FIELDS[4]),
                            externalIssueId = readString(FIELDS[5]),
                            type = IssueType.safeValueOf(readString(FIELDS[6])!!),
                            contentLength = readString(FIELDS[7])!!,
                            publicationDate = readString(FIELDS[8])!!,
                            purchasable = readBoolean(FIELDS[9])!!,
                            productId = readString(FIELDS[10]),
                            comingSoon = readBoolean(FIELDS[11])!!,
                            deleteOnLogout = readBoolean(FIELDS[12])!!,
                            properties = readList<IssueProperty>(FIELDS[13]) { reader ->
                                reader.readObject<IssueProperty> { reader ->
                                    IssueProperty.map(reader)
                                }
                            }!!.map { it!! },
                            publicationId = readString(FIELDS[14])!!,
                            publication = readObject<Publication>(FIELDS[15]) { reader ->
                                Publication.map(reader)
                            }!!,
                            preview = readObject<IssuePreview>(FIELDS[16]) { reader ->
                                IssuePreview.map(reader)
                            },
                            fragments = Fragments.map(this)
                    )
                }
            }
        }

        /**
         * Mirror of map: each value goes to the FIELDS index it was read from, and the nullable
         * ones may be passed as null.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(FIELDS[0], __typename)
            writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
            writer.writeInt(FIELDS[2], version)
            writer.writeString(FIELDS[3], name)
            writer.writeString(FIELDS[4], alias)
            writer.writeString(FIELDS[5], externalIssueId)
            // The enum goes out as its rawValue string, the form map reads back.
            writer.writeString(FIELDS[6], type.rawValue)
            writer.writeString(FIELDS[7], contentLength)
            writer.writeString(FIELDS[8], publicationDate)
            writer.writeBoolean(FIELDS[9], purchasable)
            writer.writeString(FIELDS[10], productId)
            writer.writeBoolean(FIELDS[11], comingSoon)
            writer.writeBoolean(FIELDS[12], deleteOnLogout)
            writer.writeList(FIELDS[13], properties) { value, listItemWriter ->
                value?.forEach {
                    listItemWriter.writeObject(it.marshaller())
                }
            }
            writer.writeString(FIELDS[14], publicationId)
            writer.writeObject(FIELDS[15], publication.marshaller())
            writer.writeObject(FIELDS[16], preview?.marshaller())
            // Fragment fields are written into this same object after the plain fields.
            fragments.marshaller().marshal(writer)
        }

        /**
         * purchaseFragment is always present, while fragment is null when the issue's __typename
         * is neither Issue nor PreviewIssue.
         */
        data class Fragments(val purchaseFragment: IssuePurchaseDataFields, val fragment: IssueContentFields?) {
            companion object {
                object PageTextMapper : Function1<ResponseReader, IssuePurchaseDataFields?> {
                    override fun invoke(reader: ResponseReader): IssuePurchaseDataFields? =
                        IssuePurchaseDataFields(reader)
                }

                object PageAssetMapper : Function1<ResponseReader, IssueContentFields?> {
                    override fun invoke(reader: ResponseReader): IssueContentFields? =
                        IssueContentFields(reader)
                }
                /**
                 * Index 0 has no type condition, so IssuePurchaseDataFields is read for every
                 * issue object; index 1 is read only when __typename is Issue or PreviewIssue.
                 */
                private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment(
                        "__typename",
                        "__typename",
                        null
                    ),
                    ResponseField.forFragment(
                        "__typename",
                        "__typename",
                        listOf(
                            ResponseField.Condition.typeCondition(
                                    arrayOf(
                                        "Issue",
                                        "PreviewIssue")
                            )
                        )
                    )
                )

                /**
                 * The !! makes a missing purchase fragment throw, while a failed type condition on
                 * the content fragment just leaves it null.
                 */
                fun map(reader: ResponseReader): Fragments {
                    return reader.run {
                        Fragments(
                                readFragment<IssuePurchaseDataFields>(FIELDS[0]) { reader ->
                                    IssuePurchaseDataFields(reader)
                                }!!,
                                readFragment<IssueContentFields>(FIELDS[1]) { reader ->
                                    IssueContentFields(reader)
                                }
                        )
                    }
                }
            }

            /**
             * Writes both fragments into the issue's writer; the content fragment's marshaller is
             * null when there is none.
             */
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
                writer.writeFragment(purchaseFragment.marshaller())
                writer.writeFragment(fragment?.marshaller())
            }
        }

        object PageListWriter : Function2<List<IssueProperty>?, ResponseWriter.ListItemWriter, Unit> {
            override fun invoke(`object`: List<IssueProperty>?, listItemWriter: ResponseWriter.ListItemWriter) {
                `object`?.forEach { element -> listItemWriter.writeObject(element.marshaller()) }
            }
        }
    }

    /**
     * Nested preview of an issue; Issue.preview holds null when the reply's preview is null.
     */
    data class IssuePreview(
        val __typename: String = "PreviewIssue",
        val id: String,
        val version: Int,
        val contentLength: String,
        val fragments: Fragments
    ) {
        companion object {
            /**
             * The trailing __typename entry is not indexed. It accompanies the fragment read in
             * IssuePreview.Fragments.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType(
                    "id",
                    "id",
                    null,
                    false,
                    CustomType.ID,
                    null
                ),
                ResponseField.forInt(
                    "version",
                    "version",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "contentLength",
                    "contentLength",
                    null,
                    false,
                    null
                ),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * id, version and contentLength are required and throw on null; the content fragment
             * is read from the same reader.
             */
            fun map(reader: ResponseReader): IssuePreview {
                return reader.run {
                    IssuePreview(
                            __typename = readString(FIELDS[0])!!,
                            id = readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!,
                            version = readInt(FIELDS[2])!!,
                            contentLength = readString(FIELDS[3])!!,
                            fragments = Fragments.map(this)
                    )
                }
            }
        }

        /**
         * Writes the four fields by index, then lets Fragments add the content fragment into the
         * same object.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(FIELDS[0], __typename)
            writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
            writer.writeInt(FIELDS[2], version)
            writer.writeString(FIELDS[3], contentLength)
            fragments.marshaller().marshal(writer)
        }

        /**
         * fragment is null unless __typename is Issue or PreviewIssue.
         */
        data class Fragments(val fragment: IssueContentFields?) {
            companion object {
                object BannerAssetMapper : Function1<ResponseReader, IssueContentFields?> {
                    override fun invoke(reader: ResponseReader): IssueContentFields? =
                        IssueContentFields(reader)
                }
                private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment(
                        "__typename",
                        "__typename",
                        listOf(
                            ResponseField.Condition.typeCondition(
                                    arrayOf(
                                        "Issue",
                                        "PreviewIssue")
                            )
                        )
                    )
                )

                /**
                 * readFragment is used without !!, so a failed condition gives a Fragments holding
                 * null rather than an error.
                 */
                fun map(reader: ResponseReader): Fragments {
                    return reader.run {
                        Fragments(
                                readFragment<IssueContentFields>(FIELDS[0]) { reader ->
                                    IssueContentFields(reader)
                                }
                        )
                    }
                }
            }

            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
                writer.writeFragment(fragment?.marshaller())
            }
        }
    }

    /**
     * type is held as PublicationType, properties holds PublicationProperty items, and tocSettings
     * is required.
     */
    data class Publication(
        val __typename: String = "Publication",
        val id: String,
        val name: String,
        val type: PublicationType,
        val properties: List<PublicationProperty>,
        val tocSettings: TocSettings
    ) {
        companion object {
            object TeaserItemListMapper : Function1<ResponseReader.ListItemReader, PublicationProperty?> {
                override fun invoke(reader: ResponseReader.ListItemReader): PublicationProperty? =
                    reader.readObject(TeaserItemParser)

                object TeaserItemParser : Function1<ResponseReader, PublicationProperty> {
                    override fun invoke(reader: ResponseReader): PublicationProperty =
                        PublicationProperty.map(reader)
                }
            }

            object TeaserActionMapper : Function1<ResponseReader, TocSettings?> {
                override fun invoke(reader: ResponseReader): TocSettings? =
                    TocSettings.map(reader)
            }
            /**
             * Six entries, none optional; index 3 is an enum read as a string and index 5 is the
             * nested tocSettings object.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType(
                    "id",
                    "id",
                    null,
                    false,
                    CustomType.ID,
                    null
                ),
                ResponseField.forString(
                    "name",
                    "name",
                    null,
                    false,
                    null
                ),
                ResponseField.forEnum(
                    "type",
                    "type",
                    null,
                    false,
                    null
                ),
                ResponseField.forList(
                    "properties",
                    "properties",
                    null,
                    false,
                    null
                ),
                ResponseField.forObject(
                    "tocSettings",
                    "tocSettings",
                    null,
                    false,
                    null
                )
            )

            /**
             * Same pattern as Issue.map: required values use !!, the enum comes from
             * PublicationType.safeValueOf, properties rejects null lists and null items, and
             * tocSettings is mapped by TocSettings.map.
             */
            fun map(reader: ResponseReader): Publication {
                return reader.run {
                    Publication(
                            __typename = readString(FIELDS[0])!!,
                            id = readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!,
                            name = readString(FIELDS[2])!!,
                            type = PublicationType.safeValueOf(readString(FIELDS[3])!!),
                            properties = readList<PublicationProperty>(FIELDS[4]) { reader ->
                                reader.readObject<PublicationProperty> { reader ->
                                    PublicationProperty.map(reader)
                                }
                            }!!.map { it!! },
                            tocSettings = readObject<TocSettings>(FIELDS[5]) { reader ->
                                TocSettings.map(reader)
                            }!!
                    )
                }
            }
        }

        /**
         * Writes the fields in FIELDS order, with the enum as rawValue and each property through
         * its own marshaller.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(FIELDS[0], __typename)
            writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
            writer.writeString(FIELDS[2], name)
            writer.writeString(FIELDS[3], type.rawValue)
            writer.writeList(FIELDS[4], properties) { value, listItemWriter ->
                value?.forEach {
                    listItemWriter.writeObject(it.marshaller())
                }
            }
            writer.writeObject(FIELDS[5], tocSettings.marshaller())
        }

        object TeaserListWriter : Function2<List<PublicationProperty>?, ResponseWriter.ListItemWriter, Unit> {
            override fun invoke(`object`: List<PublicationProperty>?, listItemWriter: ResponseWriter.ListItemWriter) {
                `object`?.forEach { element -> listItemWriter.writeObject(element.marshaller()) }
            }
        }
    }

    /**
     * Key-value pair attached to an issue. Its shape is identical to PublicationProperty, but it
     * is read from the issue's properties list.
     */
    data class IssueProperty(
        val __typename: String = "Property",
        val key: String,
        val value: String
    ) {
        companion object {
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("key", "key", null, false, null),
                ResponseField.forString(
                    "value",
                    "value",
                    null,
                    false,
                    null
                )
            )

            /**
             * All three strings are required; a null key or value throws.
             */
            fun map(reader: ResponseReader): IssueProperty {
                return reader.run {
                    IssueProperty(
                            __typename = readString(FIELDS[0])!!,
                            key = readString(FIELDS[1])!!,
                            value = readString(FIELDS[2])!!
                    )
                }
            }
        }

        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(FIELDS[0], __typename)
            writer.writeString(FIELDS[1], key)
            writer.writeString(FIELDS[2], value)
        }

        /**
         * Prints under the label Property instead of the class name; PublicationProperty prints
         * Property1, so log output keeps the two apart.
         */
        override fun toString() = "Property(__typename=$__typename, key=$key, value=$value)"
    }

    /**
     * Key-value pair attached to the publication, read from Publication.properties.
     */
    data class PublicationProperty(
        val __typename: String = "Property",
        val key: String,
        val value: String
    ) {
        companion object {
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("key", "key", null, false, null),
                ResponseField.forString(
                    "value",
                    "value",
                    null,
                    false,
                    null
                )
            )

            fun map(reader: ResponseReader): PublicationProperty {
                return reader.run {
                    PublicationProperty(
                            __typename = readString(FIELDS[0])!!,
                            key = readString(FIELDS[1])!!,
                            value = readString(FIELDS[2])!!
                    )
                }
            }
        }

        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(FIELDS[0], __typename)
            writer.writeString(FIELDS[1], key)
            writer.writeString(FIELDS[2], value)
        }

        override fun toString() = "Property1(__typename=$__typename, key=$key, value=$value)"
    }

    /**
     * Settings object found under publication.tocSettings; style holds a TocStyle converted from
     * the reply's string.
     */
    data class TocSettings(
        val __typename: String = "TocSettings",
        val pageLabelsEnabled: Boolean,
        val style: TocStyle
    ) {
        companion object {
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forBoolean(
                    "pageLabelsEnabled",
                    "pageLabelsEnabled",
                    null,
                    false,
                    null
                ),
                ResponseField.forEnum(
                    "style",
                    "style",
                    null,
                    false,
                    null
                )
            )

            /**
             * Both settings are required; style goes through TocStyle.safeValueOf after the !!.
             */
            fun map(reader: ResponseReader): TocSettings {
                return reader.run {
                    TocSettings(
                            __typename = readString(FIELDS[0])!!,
                            pageLabelsEnabled = readBoolean(FIELDS[1])!!,
                            style = TocStyle.safeValueOf(readString(FIELDS[2])!!)
                    )
                }
            }
        }

        /**
         * style goes out as rawValue, the string form map reads.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(FIELDS[0], __typename)
            writer.writeBoolean(FIELDS[1], pageLabelsEnabled)
            writer.writeString(FIELDS[2], style.rawValue)
        }
    }

    /**
     * Returns the shared constant whose name() is LocalIssueDetailsQuery.
     */
    override fun name(): OperationName {
        return OPERATION_NAME
    }

    /**
     * Lists the constructor values only; the variables object is left out.
     */
    override fun toString(): String {
        return "LocalIssueDetailsQuery(appInfo=$appInfo, deviceInfo=$deviceInfo, authorization=$authorization, filter=$filter, first=$first, after=$after)"
    }

    /**
     * Compares the six constructor values; first and after are compared as Input objects, not just
     * as their values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalIssueDetailsQuery) return false
        return appInfo == other.appInfo
            && deviceInfo == other.deviceInfo
            && authorization == other.authorization
            && filter == other.filter
            && first == other.first
            && after == other.after
    }

    /**
     * Each step multiplies the running result by 31 and adds the next hash, in the same order as
     * equals, so equal queries hash alike; Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = appInfo.hashCode()
        result = 31 * result + deviceInfo.hashCode()
        result = 31 * result + authorization.hashCode()
        result = 31 * result + filter.hashCode()
        result = 31 * result + first.hashCode()
        result = 31 * result + after.hashCode()
        return result
    }

    /**
     * Holds the two values shared by every instance.
     */
    companion object LocalIssueDetailsQueryCompanion {
        /**
         * Built once when the companion loads; the text is minified here. The three fragment
         * definitions at its end back ConnectionFields, IssuePurchaseDataFields and
         * IssueContentFields, and every selection must stay in step with the FIELDS arrays above.
         * For example, preview and the issue node both spread IssueContentFields, which is why
         * IssuePreview and Issue each have a Fragments holding that fragment. The escaped dollar
         * signs keep Kotlin from treating the variables as string templates.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            "query LocalIssueDetailsQuery(\$appInfo: AppInfo!, \$deviceInfo: DeviceInfo!, \$authorization: Authorization!, \$filter: IssueFilter!, \$first: Int, \$after: String) {\n" +
                "  catalog(appInfo: \$appInfo, deviceInfo: \$deviceInfo, authorization: \$authorization) {\n" +
                "    __typename\n" +
                "    issuesConnection(sort: [{index: {direction: ASC}}], filter: \$filter, first: \$first, after: \$after) {\n" +
                "      __typename\n" +
                "      ...ConnectionFields\n" +
                "      edges {\n" +
                "        __typename\n" +
                "        cursor\n" +
                "        issue: node {\n" +
                "          __typename\n" +
                "          id\n" +
                "          version\n" +
                "          name\n" +
                "          alias\n" +
                "          externalIssueId\n" +
                "          type\n" +
                "          contentLength\n" +
                "          publicationDate\n" +
                "          purchasable\n" +
                "          ...IssuePurchaseDataFields\n" +
                "          productId\n" +
                "          comingSoon\n" +
                "          deleteOnLogout\n" +
                "          properties {\n" +
                "            __typename\n" +
                "            key\n" +
                "            value\n" +
                "          }\n" +
                "          publicationId\n" +
                "          publication {\n" +
                "            __typename\n" +
                "            id\n" +
                "            name\n" +
                "            type\n" +
                "            properties {\n" +
                "              __typename\n" +
                "              key\n" +
                "              value\n" +
                "            }\n" +
                "            tocSettings {\n" +
                "              __typename\n" +
                "              pageLabelsEnabled\n" +
                "              style\n" +
                "            }\n" +
                "          }\n" +
                "          preview {\n" +
                "            __typename\n" +
                "            id\n" +
                "            version\n" +
                "            contentLength\n" +
                "            ...IssueContentFields\n" +
                "          }\n" +
                "          ...IssueContentFields\n" +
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
                "fragment IssuePurchaseDataFields on Issue {\n" +
                "  __typename\n" +
                "  purchaseData {\n" +
                "    __typename\n" +
                "    purchased\n" +
                "    purchasedBy\n" +
                "  }\n" +
                "}\n" +
                "fragment IssueContentFields on IssueContent {\n" +
                "  __typename\n" +
                "  contentBundles {\n" +
                "    __typename\n" +
                "    id\n" +
                "    url\n" +
                "    contentLength\n" +
                "  }\n" +
                "  assets {\n" +
                "    __typename\n" +
                "    id\n" +
                "    url\n" +
                "    contentLength\n" +
                "  }\n" +
                "}"
        )

        /**
         * Anonymous OperationName whose name() gives the query's GraphQL name, as declared at the
         * start of QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "LocalIssueDetailsQuery"
        }
    }
}
