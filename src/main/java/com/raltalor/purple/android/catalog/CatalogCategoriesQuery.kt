/*
 * Builds and decodes one Apollo GraphQL query that fetches catalog categories for an app, device
 * and authorization, and can also fetch each category's issues. The constructor values become
 * request variables through the private variables object, and composeRequestBody sends them
 * together with QUERY_DOCUMENT. A response is parsed by SimpleOperationResponseParser, which calls
 * responseFieldMapper, which starts Data(reader) and walks the nested companion invoke functions
 * down to Thumbnail and Property. In every nested type the FIELDS array is shared by invoke and
 * marshaller, so each index must name the same field in both. The includeIssues flag drives the
 * @include directive that decides whether issuesConnection appears at all.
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
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.raltalor.purple.android.catalog.fragments.ConnectionFields
import com.raltalor.purple.android.catalog.fragments.IssueMetadataFields
import com.raltalor.purple.android.catalog.fragments.IssuePreviewMetadataFields
import com.raltalor.purple.android.catalog.fragments.IssuePurchaseDataFields
import com.raltalor.purple.android.catalog.type.AppInfo
import com.raltalor.purple.android.catalog.type.Authorization
import com.raltalor.purple.android.catalog.type.CategoryComparator
import com.raltalor.purple.android.catalog.type.CategoryFilter
import com.raltalor.purple.android.catalog.type.CustomType
import com.raltalor.purple.android.catalog.type.DeviceInfo
import com.raltalor.purple.android.catalog.type.IssueComparator
import com.raltalor.purple.android.catalog.type.IssueFilter
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The four values with no default are always sent; every Input parameter defaults to
 * Input.absent(), so it is left out of the variables unless the caller defines it. Being a data
 * class, two queries with equal arguments compare equal.
 */
data class CatalogCategoriesQuery(
    val appInfo: AppInfo, val deviceInfo: DeviceInfo, val authorization: Authorization,
    val filter: Input<CategoryFilter> = Input.absent(), val sort: Input<List<CategoryComparator?>?> = Input.absent(),
    val first: Input<Int> = Input.absent(), val after: Input<String> = Input.absent(),
    val includeIssues: Boolean, val issueFilter: Input<IssueFilter> = Input.absent(),
    val issueComparators: Input<List<IssueComparator?>?> = Input.absent(),
    val issueFirst: Input<Int> = Input.absent(), val issueAfter: Input<String> = Input.absent()
) : Query<CatalogCategoriesQuery.Data, CatalogCategoriesQuery.Data, Operation.Variables> {
    /**
     * Marked transient so JVM serialization skips this field; it is an anonymous object that reads
     * the enclosing query's constructor values each time it is asked.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Builds the variable map from the constructor values: the required keys are always
        // present, and an Input key is added only when defined. Example: first =
        // Input.fromNullable(20) puts "first" to 20; the default Input.absent() adds no "first"
        // key at all, and Input.fromNullable(null) adds "first" mapped to null.
        override fun valueMap(): Map<String, Any?> {
            val map = mutableMapOf<String, Any?>()
            map["appInfo"] = appInfo
            map["deviceInfo"] = deviceInfo
            map["authorization"] = authorization
            // An absent Input is left out of the map entirely, which the server sees differently
            // from an explicit null.
            if (filter.defined) {
                map["filter"] = filter.value
            }
            if (sort.defined) {
                map["sort"] = sort.value
            }
            if (first.defined) {
                map["first"] = first.value
            }
            if (after.defined) {
                map["after"] = after.value
            }
            // Always included because the document declares it as Boolean! and the @include
            // directive on issuesConnection depends on it.
            map["includeIssues"] = includeIssues
            if (issueFilter.defined) {
                map["issueFilter"] = issueFilter.value
            }
            if (issueComparators.defined) {
                map["issueComparators"] = issueComparators.value
            }
            if (issueFirst.defined) {
                map["issueFirst"] = issueFirst.value
            }
            if (issueAfter.defined) {
                map["issueAfter"] = issueAfter.value
            }
            return map
        }

        // Writes the same variables as valueMap, in the same order, as JSON through the library's
        // InputFieldWriter; each input object writes its own fields through its marshaller.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller { writer ->
                writer.writeObject("appInfo", appInfo.marshaller())
                writer.writeObject("deviceInfo", deviceInfo.marshaller())
                writer.writeObject("authorization", authorization.marshaller())
                if (filter.defined) {
                    // A defined Input that holds null passes a null marshaller, so the key is
                    // written with a null value rather than left out.
                    writer.writeObject("filter", filter.value?.marshaller())
                }
                if (sort.defined) {
                    // Each comparator is written as one list item through its own marshaller; a
                    // null item passes a null marshaller, even though the document declares the
                    // element type as non-null.
                    writer.writeList("sort", sort.value?.let { value ->
                        InputFieldWriter.ListWriter { listItemWriter ->
                            value.forEach { item -> listItemWriter.writeObject(item?.marshaller()) }
                        }
                    })
                }
                // writeInt and writeString take the nullable value directly, so a defined null is
                // written as null.
                if (first.defined) {
                    writer.writeInt("first", first.value)
                }
                if (after.defined) {
                    writer.writeString("after", after.value)
                }
                // Written without a defined check, matching valueMap, because the value is a plain
                // Boolean.
                writer.writeBoolean("includeIssues", includeIssues)
                if (issueFilter.defined) {
                    writer.writeObject("issueFilter", issueFilter.value?.marshaller())
                }
                if (issueComparators.defined) {
                    // Same list handling as sort, for the comparators applied to each category's
                    // issues.
                    writer.writeList("issueComparators", issueComparators.value?.let { value ->
                        InputFieldWriter.ListWriter { listItemWriter ->
                            value.forEach { item -> listItemWriter.writeObject(item?.marshaller()) }
                        }
                    })
                }
                if (issueFirst.defined) {
                    writer.writeInt("issueFirst", issueFirst.value)
                }
                if (issueAfter.defined) {
                    writer.writeString("issueAfter", issueAfter.value)
                }
            }
        }
    }

    /**
     * Returns a constant identifier for this operation that OperationRequestBodyComposer can use
     * when persisted queries are requested; it belongs with QUERY_DOCUMENT, so the two must be
     * changed together.
     */
    override fun operationId(): String {
        return "2f068fc9893c06defe7868df9a32f23c8e7c8fc4ff7c6736c49e56350cf7d239"
    }

    /**
     * Returns the minified text that is built once when the companion object is initialised.
     */
    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    /**
     * Reads the response JSON from the source and maps its data through responseFieldMapper; the
     * returned Response carries the decoded Data together with any GraphQL errors.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into a new okio Buffer so the BufferedSource overload can do the parsing.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Uses the default scalar adapters, which decode the ID custom type read by Category.
     */
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * The positional arguments are autoPersistQueries = false and withQueryDocument = true, so the
     * body carries the full query text and the variables.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

    /**
     * Lets the caller choose persisted-query mode and whether the query text is included.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = autoPersistQueries,
            withQueryDocument = withQueryDocument,
            scalarTypeAdapters = scalarTypeAdapters
        )
    }

    /**
     * Root entry point for the parser: every decode starts at Data(reader).
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper { reader -> Data(reader) }
    }

    /**
     * Returns its argument unchanged, because the operation uses Data both as its response data
     * type and as its wrapped type.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    /**
     * Returns the same variables instance on every call; it reflects the constructor values, which
     * cannot change after construction.
     */
    override fun variables(): Operation.Variables {
        return variables
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    /**
     * Root of the response; catalog is non-null, so a response without it fails while decoding
     * instead of giving a partial Data.
     */
    data class Data(
        val catalog: Catalog
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeObject(FIELDS[0], catalog.marshaller())
            }
        }

        companion object {
            /**
             * The argument maps mark each catalog argument as a Variable and name the operation
             * variable that supplies it, so the library can resolve the argument values from
             * variables().
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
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
             * The !! after readObject throws NullPointerException when catalog is null in the
             * JSON; the same pattern guards every non-null field below.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                    catalog = reader.readObject(FIELDS.get(0)) { reader -> Catalog(reader) }!!
                )
            }
        }
    }

    /**
     * Holds the catalog's categories page; __typename defaults to the schema type name when built
     * by hand.
     */
    data class Catalog(
        val __typename: String = "Catalog",
        val categoriesConnection: CategoriesConnection
    ) {
        /**
         * Writes fields in FIELDS index order, mirroring what invoke reads.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeObject(FIELDS[1], categoriesConnection.marshaller())
            }
        }

        companion object {
            /**
             * categoriesConnection takes its arguments from the filter, sort, first and after
             * variables; an absent variable leaves that argument unset.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("categoriesConnection", "categoriesConnection", mapOf(
                    "filter" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "filter"
                    ),
                    "sort" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "sort"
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
             * Reads __typename and the connection from the same JSON object; either one missing
             * throws.
             */
            operator fun invoke(reader: ResponseReader): Catalog {
                return Catalog(
                    __typename = reader.readString(FIELDS.get(0))!!,
                    categoriesConnection = reader.readObject(FIELDS.get(1)) { reader -> CategoriesConnection(reader) }!!
                )
            }
        }
    }

    /**
     * One page of categories: the edges list comes back under the alias categoryEdges, and the
     * ConnectionFields fragment contributes paging data through fragments.
     */
    data class CategoriesConnection(
        val __typename: String = "CatalogCategoriesConnection",
        val categoryEdges: List<CategoryEdge>,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                // The lambda's value parameter is nullable in the library signature, which is why
                // it uses ?. even though categoryEdges is never null.
                writer.writeList(FIELDS[1], categoryEdges) { value, listItemWriter ->
                    value?.forEach { item -> listItemWriter.writeObject(item.marshaller()) }
                }
                // Fragment fields are written into this same writer, so they are merged into the
                // connection object rather than nested under a separate key.
                fragments.marshaller().marshal(writer)
            }
        }

        /**
         * connectionFields is nullable because the fragment is applied only when the object's
         * __typename matches the type condition below.
         */
        data class Fragments(
            val connectionFields: ConnectionFields?
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(connectionFields?.marshaller())
                }
            }

            companion object {
                /**
                 * The type condition lists the connection types that the fragment accepts;
                 * readFragment builds ConnectionFields only when the read __typename is one of
                 * them, for example "CatalogCategoriesConnection", and otherwise returns null.
                 */
                private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("CatalogAppSubscriptionsConnection", "CatalogCategoriesConnection", "CatalogIssueSearchResultsConnection", "CatalogIssuesConnection", "CatalogPublicationProductsConnection", "CatalogPublicationsConnection", "CategoryIssuesConnection", "IssueSearchResultPageHitsConnection", "PublicationIssuesConnection"))))
                )

                /**
                 * Reads from the same reader as the connection's own fields, because a fragment
                 * spread describes fields of the same JSON object.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    return Fragments(
                        connectionFields = reader.readFragment(FIELDS.get(0)) { reader -> ConnectionFields(reader) })
                }
            }
        }

        companion object {
            /**
             * Index 1 has response name "categoryEdges" and schema field name "edges", matching
             * the alias in QUERY_DOCUMENT; the response name is the JSON key read.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("categoryEdges", "edges", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * readList turns each element into a CategoryEdge; the !! on the list and map { it!! }
             * reject a missing list or a null element, while an empty list stays empty.
             */
            operator fun invoke(reader: ResponseReader): CategoriesConnection {
                return CategoriesConnection(
                    __typename = reader.readString(FIELDS.get(0))!!,
                    categoryEdges = reader.readList<CategoryEdge>(FIELDS.get(1)) { reader -> reader.readObject<CategoryEdge> { reader -> CategoryEdge(reader) } }!!.map { it!! },
                    fragments = Fragments(reader)
                )
            }
        }
    }

    /**
     * One category and its cursor within the connection; the connection's after argument is where
     * a cursor can be passed back to fetch a later page.
     */
    data class CategoryEdge(
        val __typename: String = "CatalogCategoriesEdge",
        val cursor: String,
        val category: Category
    ) {
        /**
         * Category's marshaller is named issuesMarshaller, so that is the one used to write the
         * node here.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeString(FIELDS[1], cursor)
                writer.writeObject(FIELDS[2], category.issuesMarshaller())
            }
        }

        companion object {
            /**
             * The "category" entry reads the schema field "node" under its alias, as written in
             * QUERY_DOCUMENT.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("cursor", "cursor", null, false, null),
                ResponseField.forObject("category", "node", null, false, null)
            )

            /**
             * All three fields are required; a missing cursor or node throws.
             */
            operator fun invoke(reader: ResponseReader): CategoryEdge {
                return CategoryEdge(
                    __typename = reader.readString(FIELDS.get(0))!!,
                    cursor = reader.readString(FIELDS.get(1))!!,
                    category = reader.readObject(FIELDS.get(2)) { reader -> Category(reader) }!!
                )
            }
        }
    }

    /**
     * id and parentId are ID custom scalars held as String, and parentId may be null.
     * issuesConnection is null whenever includeIssues was false, because the field is then left
     * out of the response.
     */
    data class Category(
        val __typename: String = "Category",
        val id: String,
        val name: String,
        val parentId: String?,
        val thumbnails: List<Thumbnail>,
        val properties: List<Property>,
        val issuesConnection: IssuesConnection?
    ) {
        /**
         * Writes all seven fields in FIELDS order; the ID fields go through writeCustom so the
         * scalar adapter for CustomType.ID encodes them.
         */
        fun issuesMarshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
                writer.writeString(FIELDS[2], name)
                // A null parentId is written as null, which the optional flag on FIELDS[3]
                // permits.
                writer.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, parentId)
                writer.writeList(FIELDS[4], thumbnails) { value, listItemWriter ->
                    value?.forEach { item -> listItemWriter.writeObject(item.marshaller()) }
                }
                writer.writeList(FIELDS[5], properties) { value, listItemWriter ->
                    value?.forEach { item -> listItemWriter.writeObject(item.marshaller()) }
                }
                // When issuesConnection is null, for example because includeIssues was false, a
                // null marshaller is passed and the field is written as null.
                writer.writeObject(FIELDS[6], issuesConnection?.marshaller())
            }
        }

        companion object {
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forString("name", "name", null, false, null),
                ResponseField.forCustomType("parentId", "parentId", null, true, CustomType.ID, null),
                ResponseField.forList("thumbnails", "thumbnails", null, false, null),
                ResponseField.forList("properties", "properties", null, false, null),
                ResponseField.forObject("issuesConnection", "issuesConnection", mapOf(
                    "filter" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "issueFilter"
                    ),
                    "sort" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "issueComparators"
                    ),
                    "first" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "issueFirst"
                    ),
                    "after" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "issueAfter"
                    )
                ), true, listOf(ResponseField.Condition.booleanCondition("includeIssues", false)))
            )

            /**
             * The casts are required because readCustomType takes a CustomTypeField; the ID
             * adapter in the ScalarTypeAdapters turns the JSON value into a String. parentId and
             * issuesConnection have no !!, so an absent value becomes null.
             */
            operator fun invoke(reader: ResponseReader): Category {
                return Category(
                    __typename = reader.readString(FIELDS.get(0))!!,
                    id = reader.readCustomType<String>(FIELDS.get(1) as ResponseField.CustomTypeField)!!,
                    name = reader.readString(FIELDS.get(2))!!,
                    parentId = reader.readCustomType<String>(FIELDS.get(3) as ResponseField.CustomTypeField),
                    thumbnails = reader.readList<Thumbnail>(FIELDS.get(4)) { reader -> reader.readObject<Thumbnail> { reader -> Thumbnail(reader) } }!!.map { it!! },
                    properties = reader.readList<Property>(FIELDS.get(5)) { reader -> reader.readObject<Property> { reader -> Property(reader) } }!!.map { it!! },
                    issuesConnection = reader.readObject(FIELDS.get(6)) { reader -> IssuesConnection(reader) })
            }
        }
    }

    /**
     * One page of a category's issues, with the same structure as CategoriesConnection: aliased
     * edges plus the ConnectionFields fragment.
     */
    data class IssuesConnection(
        val __typename: String = "CategoryIssuesConnection",
        val issueEdges: List<IssueEdge>,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                // As in CategoriesConnection, the nullable value parameter comes from the
                // writeList lambda signature.
                writer.writeList(FIELDS[1], issueEdges) { value, listItemWriter ->
                    value?.forEach { item -> listItemWriter.writeObject(item.marshaller()) }
                }
                fragments.marshaller().marshal(writer)
            }
        }

        /**
         * The same type condition list as CategoriesConnection.Fragments, which includes
         * CategoryIssuesConnection, so ConnectionFields is read for this connection type.
         */
        data class Fragments(
            val connectionFields: ConnectionFields?
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(connectionFields?.marshaller())
                }
            }

            companion object {
                private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("CatalogAppSubscriptionsConnection", "CatalogCategoriesConnection", "CatalogIssueSearchResultsConnection", "CatalogIssuesConnection", "CatalogPublicationProductsConnection", "CatalogPublicationsConnection", "CategoryIssuesConnection", "IssueSearchResultPageHitsConnection", "PublicationIssuesConnection"))))
                )

                operator fun invoke(reader: ResponseReader): Fragments {
                    return Fragments(
                        connectionFields = reader.readFragment(FIELDS.get(0)) { reader -> ConnectionFields(reader) })
                }
            }
        }

        companion object {
            /**
             * Index 1 reads the schema field "edges" under the alias issueEdges used in
             * QUERY_DOCUMENT.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("issueEdges", "edges", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * A missing or null edge list, or a null edge inside it, throws; an empty list is
             * returned as an empty list.
             */
            operator fun invoke(reader: ResponseReader): IssuesConnection {
                return IssuesConnection(
                    __typename = reader.readString(FIELDS.get(0))!!,
                    issueEdges = reader.readList<IssueEdge>(FIELDS.get(1)) { reader -> reader.readObject<IssueEdge> { reader -> IssueEdge(reader) } }!!.map { it!! },
                    fragments = Fragments(reader)
                )
            }
        }
    }

    /**
     * One issue and its cursor within a category's issue connection.
     */
    data class IssueEdge(
        val __typename: String = "CategoryIssuesEdge",
        val cursor: String,
        val issue: Issue
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeString(FIELDS[1], cursor)
                writer.writeObject(FIELDS[2], issue.marshaller())
            }
        }

        companion object {
            /**
             * "issue" is the alias under which the schema field "node" is read.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("cursor", "cursor", null, false, null),
                ResponseField.forObject("issue", "node", null, false, null)
            )

            /**
             * All three fields are required; a missing node throws.
             */
            operator fun invoke(reader: ResponseReader): IssueEdge {
                return IssueEdge(
                    __typename = reader.readString(FIELDS.get(0))!!,
                    cursor = reader.readString(FIELDS.get(1))!!,
                    issue = reader.readObject(FIELDS.get(2)) { reader -> Issue(reader) }!!
                )
            }
        }
    }

    /**
     * An issue's data comes mostly from its two fragments; preview is the only field selected
     * directly besides __typename and may be null.
     */
    data class Issue(
        val __typename: String = "Issue",
        val preview: Preview?,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeObject(FIELDS[1], preview?.marshaller())
                fragments.marshaller().marshal(writer)
            }
        }

        /**
         * Both spreads are unconditional on Issue, so both fragments are read for every issue and
         * are non-null.
         */
        data class Fragments(
            val fragment: IssueMetadataFields,
            val purchaseFragment: IssuePurchaseDataFields
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(fragment.marshaller())
                    writer.writeFragment(purchaseFragment.marshaller())
                }
            }

            companion object {
                /**
                 * The two entries have no type conditions; index 0 feeds IssueMetadataFields and
                 * index 1 feeds IssuePurchaseDataFields, an order that invoke relies on.
                 */
                private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null),
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * The !! calls throw if either fragment comes back null.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    return Fragments(
                        fragment = reader.readFragment(FIELDS.get(0)) { reader -> IssueMetadataFields(reader) }!!,
                        purchaseFragment = reader.readFragment(FIELDS.get(1)) { reader -> IssuePurchaseDataFields(reader) }!!)
                }
            }
        }

        companion object {
            /**
             * preview is marked optional, matching the nullable property.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("preview", "preview", null, true, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Fragments(reader) reads the fragment fields from the same issue object that
             * __typename and preview come from.
             */
            operator fun invoke(reader: ResponseReader): Issue {
                return Issue(
                    __typename = reader.readString(FIELDS.get(0))!!,
                    preview = reader.readObject(FIELDS.get(1)) { reader -> Preview(reader) },
                    fragments = Fragments(reader))
            }
        }
    }

    /**
     * Preview issue whose data comes only from the IssuePreviewMetadataFields fragment.
     */
    data class Preview(
        val __typename: String = "PreviewIssue",
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                fragments.marshaller().marshal(writer)
            }
        }

        /**
         * The single fragment is unconditional, so it is always read and must be present.
         */
        data class Fragments(
            val fragment: IssuePreviewMetadataFields
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(fragment.marshaller())
                }
            }

            companion object {
                private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * Throws if the fragment comes back null.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    return Fragments(
                        fragment = reader.readFragment(FIELDS.get(0)) { reader -> IssuePreviewMetadataFields(reader) }!!)
                }
            }
        }

        companion object {
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Reads __typename, then the fragment fields from the same preview object.
             */
            operator fun invoke(reader: ResponseReader): Preview {
                return Preview(
                    __typename = reader.readString(FIELDS.get(0))!!,
                    fragments = Fragments(reader)
                )
            }
        }
    }

    /**
     * A key and value pair attached to a category; both strings are required.
     */
    data class Property(
        val __typename: String = "Property",
        val key: String,
        val value: String
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeString(FIELDS[1], key)
                writer.writeString(FIELDS[2], value)
            }
        }

        companion object {
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("key", "key", null, false, null),
                ResponseField.forString("value", "value", null, false, null)
            )

            /**
             * A missing key or value throws, so the pair is never half filled.
             */
            operator fun invoke(reader: ResponseReader): Property {
                return Property(
                    __typename = reader.readString(FIELDS.get(0))!!,
                    key = reader.readString(FIELDS.get(1))!!,
                    value = reader.readString(FIELDS.get(2))!!
                )
            }
        }
    }

    /**
     * An image reference for a category, given as a kind string and a url string, both required.
     */
    data class Thumbnail(
        val __typename: String = "Thumbnail",
        val kind: String,
        val url: String
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                writer.writeString(FIELDS[1], kind)
                writer.writeString(FIELDS[2], url)
            }
        }

        companion object {
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("kind", "kind", null, false, null),
                ResponseField.forString("url", "url", null, false, null)
            )

            /**
             * A missing kind or url throws.
             */
            operator fun invoke(reader: ResponseReader): Thumbnail {
                return Thumbnail(
                    __typename = reader.readString(FIELDS.get(0))!!,
                    kind = reader.readString(FIELDS.get(1))!!,
                    url = reader.readString(FIELDS.get(2))!!
                )
            }
        }
    }

    companion object {
        /**
         * Minified once, when the companion object is initialised. The aliases in it
         * (categoryEdges, category, issueEdges, issue) must match the response names in the FIELDS
         * arrays, and the fragment definitions must contain the fields the fragment classes read.
         * ConnectionFields supplies pageInfo.hasNextPage and totalCount to both connections.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query CatalogCategoriesQuery(\$appInfo: AppInfo!, \$deviceInfo: DeviceInfo!, \$authorization: Authorization!, \$filter: CategoryFilter, \$sort: [CategoryComparator!], \$first: Int, \$after: String, \$includeIssues: Boolean!, \$issueFilter: IssueFilter, \$issueComparators: [IssueComparator!], \$issueFirst: Int, \$issueAfter: String) {\n  catalog(appInfo: \$appInfo, deviceInfo: \$deviceInfo, authorization: \$authorization) {\n    __typename\n    categoriesConnection(filter: \$filter, sort: \$sort, first: \$first, after: \$after) {\n      __typename\n      ...ConnectionFields\n      categoryEdges: edges {\n        __typename\n        cursor\n        category: node {\n          __typename\n          id\n          name\n          parentId\n          thumbnails {\n            __typename\n            kind\n            url\n          }\n          properties {\n            __typename\n            key\n            value\n          }\n          issuesConnection(filter: \$issueFilter, sort: \$issueComparators, first: \$issueFirst, after: \$issueAfter) @include(if: \$includeIssues) {\n            __typename\n            ...ConnectionFields\n            issueEdges: edges {\n              __typename\n              cursor\n              issue: node {\n                __typename\n                ...IssueMetadataFields\n                ...IssuePurchaseDataFields\n                preview {\n                  __typename\n                  ...IssuePreviewMetadataFields\n                }\n              }\n            }\n          }\n        }\n      }\n    }\n  }\n}\nfragment ConnectionFields on Connection {\n  __typename\n  pageInfo {\n    __typename\n    hasNextPage\n  }\n  totalCount\n}\nfragment IssueMetadataFields on Issue {\n  __typename\n  id\n  version\n  name\n  description\n  index\n  alias\n  externalIssueId\n  type\n  publicationDate\n  comingSoon\n  contentLength\n  numberOfPages\n  forceContentPageShareEnabled\n  contentShareIconDisabled\n  deleteOnLogout\n  publicationId\n  purchasable\n  productId\n  hasContent\n  properties {\n    __typename\n    key\n    value\n  }\n  thumbnails {\n    __typename\n    kind\n    url\n  }\n  categories\n  tags\n}\nfragment IssuePurchaseDataFields on Issue {\n  __typename\n  purchaseData {\n    __typename\n    purchased\n    purchasedBy\n  }\n}\nfragment IssuePreviewMetadataFields on PreviewIssue {\n  __typename\n  id\n  version\n  contentLength\n  numberOfPages\n}")
        /**
         * The returned name matches the operation name declared at the start of QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "CatalogCategoriesQuery"
        }
    }
}
