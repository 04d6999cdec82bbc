/*
 * Defines a GraphQL catalog search on the Apollo Android runtime. The class holds the request
 * variables, turns them and the query text into a request body, and parses the JSON response into
 * a tree of nested data classes. Parsing starts at responseFieldMapper, which builds Data. Each
 * nested type's companion invoke then reads its own fields from the ResponseReader using its
 * RESPONSE_FIELDS array, going Data, Catalog, IssueSearchConnection, Edge, IssueSearchResult, then
 * Issue with Preview and PagesConnection with Edge1 and PageHit. Each marshaller walks the same
 * tree to write the objects back out. QUERY_DOCUMENT, the RESPONSE_FIELDS arrays and the reads in
 * each invoke must stay in step, because required values are forced with !! and a missing one
 * throws while parsing.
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
import com.raltalor.purple.android.catalog.fragments.ConnectionFields
import com.raltalor.purple.android.catalog.fragments.IssueMetadataFields
import com.raltalor.purple.android.catalog.fragments.IssuePreviewMetadataFields
import com.raltalor.purple.android.catalog.fragments.IssuePurchaseDataFields
import com.raltalor.purple.android.catalog.type.AppInfo
import com.raltalor.purple.android.catalog.type.Authorization
import com.raltalor.purple.android.catalog.type.DeviceInfo
import com.raltalor.purple.android.catalog.type.IssueFilter
import com.raltalor.purple.android.catalog.type.SearchResultSortCriteria
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The first four parameters are the document's non-null variables and must always be supplied. The
 * rest default to Input.absent(), which leaves the variable out of the request entirely. Because
 * this is a data class, equals and copy cover only these constructor values; the variablesImpl
 * object in the body is not part of equality.
 */
data class CatalogSearchQuery(
    val appInfo: AppInfo,
    val deviceInfo: DeviceInfo,
    val authorization: Authorization,
    val phrase: String,
    val findAll: Input<Boolean> = Input.absent(),
    val fuzzy: Input<Boolean> = Input.absent(),
    val sortPages: Input<Boolean> = Input.absent(),
    val sortBy: Input<SearchResultSortCriteria> = Input.absent(),
    val issueFilter: Input<IssueFilter> = Input.absent(),
    val first: Input<Int> = Input.absent(),
    val after: Input<String> = Input.absent()
) : Query<CatalogSearchQuery.Data, CatalogSearchQuery.Data, Operation.Variables> {
    /**
     * Returns a fixed string that is not computed from QUERY_DOCUMENT, so editing the document
     * text leaves this id unchanged.
     */
    override fun operationId(): String {
        return "caeb6696c40e47a4b5ace36be8253a2e9dca6d30bee2a312370f3a0c9a47f676"
    }

    /**
     * Returns the minified text built once in the companion object, not a fresh string per call.
     */
    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    /**
     * This is the overload the other three parse overloads end up calling.
     * SimpleOperationResponseParser reads the JSON from source and builds Data through
     * responseFieldMapper, using the given adapters for custom scalars.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into a new okio Buffer so the BufferedSource overload can read them.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Both single-argument overloads fall back to ScalarTypeAdapters.DEFAULT, so they suit only
     * callers with no custom scalar mappings.
     */
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Passes false for autoPersistQueries and true for withQueryDocument, judging by the
     * three-argument overload's parameter names. The default body therefore always carries the
     * full query text.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

    /**
     * Lets the caller choose both flags. For example, passing false for withQueryDocument sends a
     * body without the query text, leaving the server to resolve the operation some other way.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        return OperationRequestBodyComposer.compose(
            this,
            autoPersistQueries,
            withQueryDocument,
            scalarTypeAdapters
        )
    }

    /**
     * Data(reader) resolves to the DataParser companion's invoke, which is the entry point of the
     * whole parsing tree.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper.invoke { reader -> Data(reader) }
    }

    /**
     * Data is already the shape callers receive, so it is returned as is, including null.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    /**
     * Returns the same object on every call; it reads the query's constructor properties on demand
     * rather than copying them.
     */
    override fun variables(): Operation.Variables {
        return variablesImpl
    }

    @Transient
    private val variablesImpl = object : Operation.Variables() {
        // Writes the variables in declaration order. The four required ones are always written.
        // Each optional one is written only when its Input is defined, and a defined Input holding
        // null is written as an explicit null. For example, a query with phrase "tide" and a
        // defined first of 20 writes appInfo, deviceInfo, authorization, phrase and first, and
        // nothing else.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller.invoke { writer ->
                writer.writeObject("appInfo", appInfo.marshaller())
                writer.writeObject("deviceInfo", deviceInfo.marshaller())
                writer.writeObject("authorization", authorization.marshaller())
                writer.writeString("phrase", phrase)
                // The defined check is what separates "not sent" from "sent as null"; writing
                // every value without it would turn each absent Input into an explicit null.
                if (findAll.defined) {
                    writer.writeBoolean("findAll", findAll.value)
                }
                if (fuzzy.defined) {
                    writer.writeBoolean("fuzzy", fuzzy.value)
                }
                if (sortPages.defined) {
                    writer.writeBoolean("sortPages", sortPages.value)
                }
                // The enum goes over the wire as its rawValue string, and a defined null sortBy
                // becomes a null string.
                if (sortBy.defined) {
                    writer.writeString("sortBy", sortBy.value?.rawValue)
                }
                // A defined null filter passes a null marshaller, which writes null for the
                // object.
                if (issueFilter.defined) {
                    writer.writeObject("issueFilter", issueFilter.value?.marshaller())
                }
                if (first.defined) {
                    writer.writeInt("first", first.value)
                }
                if (after.defined) {
                    writer.writeString("after", after.value)
                }
            }
        }

        // Mirrors marshaller() with the same defined checks, so both contain the same keys. The
        // difference is that values stay as Kotlin objects: sortBy is stored as the enum itself
        // rather than its rawValue, and the input objects are stored unmarshalled. For the "tide"
        // example above, the map holds five keys.
        override fun valueMap(): Map<String, Any?> {
            val valueMap = mutableMapOf<String, Any?>()
            valueMap["appInfo"] = appInfo
            valueMap["deviceInfo"] = deviceInfo
            valueMap["authorization"] = authorization
            valueMap["phrase"] = phrase
            if (findAll.defined) {
                valueMap["findAll"] = findAll.value
            }
            if (fuzzy.defined) {
                valueMap["fuzzy"] = fuzzy.value
            }
            if (sortPages.defined) {
                valueMap["sortPages"] = sortPages.value
            }
            if (sortBy.defined) {
                // Unlike the marshaller, this stores the enum rather than its rawValue string.
                valueMap["sortBy"] = sortBy.value
            }
            if (issueFilter.defined) {
                valueMap["issueFilter"] = issueFilter.value
            }
            if (first.defined) {
                valueMap["first"] = first.value
            }
            if (after.defined) {
                valueMap["after"] = after.value
            }
            return valueMap
        }
    }

    /**
     * Holds the issue's optional preview object. Its data comes entirely from the
     * IssuePreviewMetadataFields fragment plus its own __typename.
     */
    data class Preview(
        val __typename: String = "PreviewIssue",
        val fragments: Fragments
    ) {
        /**
         * Writes __typename first and then lets the fragment write its fields into the same
         * writer, so the output is flat rather than nested under a fragment key.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                fragments.marshaller().marshal(writer)
            }
        }

        /**
         * Wraps the one fragment spread on PreviewIssue. Its field has no type condition, so the
         * fragment is expected on every preview.
         */
        data class Fragments(
            val fragment: IssuePreviewMetadataFields
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller.invoke { writer ->
                    writer.writeFragment(fragment.marshaller())
                }
            }

            companion object {

                /**
                 * A fragment entry keyed on __typename with a null condition list, so the reader
                 * does not filter it by type.
                 */
                private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forFragment(
                        "__typename",
                        "__typename",
                        null
                    )
                )

                /**
                 * The fragment reads from the same reader as the enclosing Preview. The !! makes a
                 * preview without fragment data fail the parse with a NullPointerException.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    val fragment =
                        reader.readFragment<IssuePreviewMetadataFields>(
                            RESPONSE_FIELDS[0]
                        ) { reader -> IssuePreviewMetadataFields(reader) }!!
                    return Fragments(
                        fragment
                    )
                }

            }
        }

        /**
         * Only the first entry of this array is read by invoke and marshaller.
         */
        companion object TeaserParser {

            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                )
            )

            /**
             * Reads __typename, forcing it non-null, and then builds the fragments from the same
             * reader position.
             */
            operator fun invoke(reader: ResponseReader): Preview {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val fragments = Fragments(reader)
                return Preview(__typename, fragments)
            }

        }
    }

    /**
     * The issue of one search result. preview is nullable and fragments is always present. The
     * default __typename is used only when an instance is built by hand, because the parser always
     * passes the value it read.
     */
    data class Issue(
        val __typename: String = "Issue",
        val preview: Preview?,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // When preview is null, a null marshaller is passed, which writes null for the
                // field instead of omitting it.
                writer.writeObject(RESPONSE_FIELDS[1], preview?.marshaller())
                fragments.marshaller().marshal(writer)
            }
        }

        /**
         * Both fragment spreads apply to Issue and are read from the same object, so their fields
         * overlap only in __typename.
         */
        data class Fragments(
            val fragment: IssueMetadataFields,
            val purchaseFragment: IssuePurchaseDataFields
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller.invoke { writer ->
                    writer.writeFragment(fragment.marshaller())
                    writer.writeFragment(purchaseFragment.marshaller())
                }
            }

            companion object {

                /**
                 * The two entries are identical; invoke tells the fragments apart by index, not by
                 * their content.
                 */
                private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forFragment(
                        "__typename",
                        "__typename",
                        null
                    ),
                    ResponseField.forFragment(
                        "__typename",
                        "__typename",
                        null
                    )
                )

                /**
                 * Reads the metadata fragment first and the purchase fragment second. Each is
                 * forced non-null, so an issue missing either set of fields fails the parse.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    val fragment =
                        reader.readFragment<IssueMetadataFields>(
                            RESPONSE_FIELDS[0]
                        ) { reader -> IssueMetadataFields(reader) }!!
                    // Unlike the optional connection fragment further down, the purchase data
                    // fragment is required here.
                    val purchaseFragment =
                        reader.readFragment<IssuePurchaseDataFields>(
                            RESPONSE_FIELDS[1]
                        ) { reader -> IssuePurchaseDataFields(reader) }!!
                    return Fragments(
                        fragment,
                        purchaseFragment
                    )
                }

            }
        }

        /**
         * Entry 1 is marked optional (true), which is why preview can be null. invoke reads only
         * entries 0 and 1.
         */
        companion object HeaderParser {

            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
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
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                )
            )

            /**
             * Reads __typename, then preview, then the fragments, all from the same reader.
             */
            operator fun invoke(reader: ResponseReader): Issue {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                // No !! here: an absent or null preview in the response yields null rather than an
                // error.
                val preview = reader.readObject<Preview>(
                    RESPONSE_FIELDS[1]
                ) { reader -> Preview(reader) }
                // The fragments come from the issue's own reader, not from a nested object.
                val fragments = Fragments(reader)
                return Issue(__typename, preview, fragments)
            }

        }
    }

    /**
     * Both fields are required, so a response without hasNextPage fails in FooterParser.
     */
    data class PageInfo(val __typename: String = "PageInfo", val hasNextPage: Boolean) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeBoolean(RESPONSE_FIELDS[1], hasNextPage)
            }
        }

        companion object FooterParser {

            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forBoolean(
                    "hasNextPage",
                    "hasNextPage",
                    null,
                    false,
                    null
                )
            )

            /**
             * Each read is forced with !!, matching the false (non-optional) flags in the array.
             */
            operator fun invoke(reader: ResponseReader): PageInfo {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val hasNextPage = reader.readBoolean(RESPONSE_FIELDS[1])!!

                return PageInfo(__typename, hasNextPage)
            }

        }
    }

    /**
     * One matched page inside an issue. Only excerpt is required. The five page descriptors are
     * nullable because their array entries are optional, so a hit may carry any mix of index,
     * label, number, title and alias.
     */
    data class PageHit(
        val __typename: String = "PageHit",
        val excerpt: String,
        val pageIndex: Int?,
        val pageLabel: String?,
        val pageNumber: Int?,
        val pageTitle: String?,
        val elementAlias: String?
    ) {
        /**
         * Writes the fields in the same order as RESPONSE_FIELDS; the nullable ones are written as
         * null rather than skipped.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], excerpt)
                writer.writeInt(RESPONSE_FIELDS[2], pageIndex)
                writer.writeString(RESPONSE_FIELDS[3], pageLabel)
                writer.writeInt(RESPONSE_FIELDS[4], pageNumber)
                writer.writeString(RESPONSE_FIELDS[5], pageTitle)
                writer.writeString(RESPONSE_FIELDS[6], elementAlias)
            }
        }

        companion object BannerParser {

            /**
             * The index of each entry must match both invoke and marshaller: 0 is __typename, 1 is
             * excerpt, and 2 to 6 are the optional page fields. Reordering one side without the
             * others mixes up the values.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "excerpt",
                    "excerpt",
                    null,
                    false,
                    null
                ),
                ResponseField.forInt(
                    "pageIndex",
                    "pageIndex",
                    null,
                    true,
                    null
                ),
                ResponseField.forString(
                    "pageLabel",
                    "pageLabel",
                    null,
                    true,
                    null
                ),
                ResponseField.forInt(
                    "pageNumber",
                    "pageNumber",
                    null,
                    true,
                    null
                ),
                ResponseField.forString(
                    "pageTitle",
                    "pageTitle",
                    null,
                    true,
                    null
                ),
                ResponseField.forString(
                    "elementAlias",
                    "elementAlias",
                    null,
                    true,
                    null
                )
            )

            /**
             * Only entries 0 and 1 are forced with !!. For example, a hit with an excerpt and only
             * pageNumber 12 parses to pageIndex, pageLabel, pageTitle and elementAlias all null,
             * with pageNumber 12.
             */
            operator fun invoke(reader: ResponseReader): PageHit {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val excerpt = reader.readString(RESPONSE_FIELDS[1])!!
                val pageIndex = reader.readInt(RESPONSE_FIELDS[2])
                val pageLabel = reader.readString(RESPONSE_FIELDS[3])
                val pageNumber = reader.readInt(RESPONSE_FIELDS[4])
                val pageTitle = reader.readString(RESPONSE_FIELDS[5])
                val elementAlias = reader.readString(RESPONSE_FIELDS[6])

                return PageHit(
                    __typename,
                    excerpt,
                    pageIndex,
                    pageLabel,
                    pageNumber,
                    pageTitle,
                    elementAlias
                )
            }

        }
    }

    /**
     * An edge in the per-issue page-hits connection. Its cursor is a required string, and the node
     * it points to is read as pageHit.
     */
    data class Edge1(
        val __typename: String = "IssueSearchResultPageHitsEdge",
        val cursor: String,
        val pageHit: PageHit
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], cursor)
                writer.writeObject(RESPONSE_FIELDS[2], pageHit.marshaller())
            }
        }

        companion object TileParser {

            /**
             * Entry 2 has response name "pageHit" and field name "node", matching the alias
             * "pageHit: node" in the document. The reader looks up the JSON key "pageHit", so
             * renaming the alias in only one place breaks parsing.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "cursor",
                    "cursor",
                    null,
                    false,
                    null
                ),
                ResponseField.forObject(
                    "pageHit",
                    "node",
                    null,
                    false,
                    null
                )
            )

            /**
             * All three fields are required. A null node or cursor throws a NullPointerException
             * during parsing.
             */
            operator fun invoke(reader: ResponseReader): Edge1 {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val cursor = reader.readString(RESPONSE_FIELDS[1])!!
                val pageHit = reader.readObject<PageHit>(
                    RESPONSE_FIELDS[2]
                ) { reader -> PageHit(reader) }!!
                return Edge1(__typename, cursor, pageHit)
            }

        }
    }

    /**
     * The page hits for one issue. pageInfo and totalCount come from the explicit selection in the
     * document, not from the ConnectionFields fragment used on the outer connection.
     */
    data class PagesConnection(
        val __typename: String = "IssueSearchResultPageHitsConnection",
        val pageInfo: PageInfo,
        val totalCount: Int,
        val edges: List<Edge1>
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeObject(RESPONSE_FIELDS[1], pageInfo.marshaller())
                writer.writeInt(RESPONSE_FIELDS[2], totalCount)
                // The !! holds because edges is a non-null list, so value always arrives non-null
                // here. An empty list writes an empty array.
                writer.writeList(RESPONSE_FIELDS[3], edges) { value, listItemWriter ->
                    value!!.forEach { edge ->
                        listItemWriter.writeObject(edge.marshaller())
                    }
                }
            }
        }

        companion object GroupParser {

            /**
             * edges is marked non-optional, and invoke forces both the list and every item in it
             * non-null.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forObject(
                    "pageInfo",
                    "pageInfo",
                    null,
                    false,
                    null
                ),
                ResponseField.forInt(
                    "totalCount",
                    "totalCount",
                    null,
                    false,
                    null
                ),
                ResponseField.forList(
                    "edges",
                    "edges",
                    null,
                    false,
                    null
                )
            )

            /**
             * Reads in array order: __typename, pageInfo, totalCount, then edges.
             */
            operator fun invoke(reader: ResponseReader): PagesConnection {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val pageInfo = reader.readObject<PageInfo>(
                    RESPONSE_FIELDS[1]
                ) { reader -> PageInfo(reader) }!!
                val totalCount = reader.readInt(RESPONSE_FIELDS[2])!!
                // Each list item is read as an Edge1 object. The trailing map with it!! turns the
                // nullable item list into a List<Edge1>, so a single null edge in the array fails
                // the whole parse, while an empty array yields an empty list.
                val edges = reader.readList<Edge1>(
                    RESPONSE_FIELDS[3]
                ) { reader ->
                    reader.readObject<Edge1> { reader -> Edge1(reader) }
                }!!.map { it!! }
                return PagesConnection(
                    __typename,
                    pageInfo,
                    totalCount,
                    edges
                )
            }

        }
    }

    /**
     * The node of an outer search edge. It pairs the matched issue with the pages in that issue
     * where the phrase was found. Both parts are required.
     */
    data class IssueSearchResult(
        val __typename: String = "IssueSearchResult",
        val issue: Issue,
        val pagesConnection: PagesConnection
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeObject(RESPONSE_FIELDS[1], issue.marshaller())
                writer.writeObject(RESPONSE_FIELDS[2], pagesConnection.marshaller())
            }
        }

        companion object Parser {

            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forObject(
                    "issue",
                    "issue",
                    null,
                    false,
                    null
                ),
                ResponseField.forObject(
                    "pagesConnection",
                    "pagesConnection",
                    null,
                    false,
                    null
                )
            )

            /**
             * The issue is read before pagesConnection. Both are forced non-null, so a result
             * missing either one throws a NullPointerException.
             */
            operator fun invoke(reader: ResponseReader): IssueSearchResult {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val issue = reader.readObject<Issue>(
                    RESPONSE_FIELDS[1]
                ) { reader -> Issue(reader) }!!
                val pagesConnection = reader.readObject<PagesConnection>(
                    RESPONSE_FIELDS[2]
                ) { reader -> PagesConnection(reader) }!!
                return IssueSearchResult(
                    __typename,
                    issue,
                    pagesConnection
                )
            }

        }
    }

    /**
     * An edge in the top-level search connection. Its node is aliased as issueSearchResult, and
     * its cursor is the value a caller would pass back as the query's after variable to fetch the
     * next page.
     */
    data class Edge(
        val __typename: String = "CatalogIssueSearchResultsEdge",
        val cursor: String,
        val issueSearchResult: IssueSearchResult
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], cursor)
                writer.writeObject(RESPONSE_FIELDS[2], issueSearchResult.marshaller())
            }
        }

        companion object ItemParser {

            /**
             * Entry 2 maps response name "issueSearchResult" to field name "node", matching the
             * alias in QUERY_DOCUMENT; the JSON key read is the alias.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "cursor",
                    "cursor",
                    null,
                    false,
                    null
                ),
                ResponseField.forObject(
                    "issueSearchResult",
                    "node",
                    null,
                    false,
                    null
                )
            )

            /**
             * Every field is required, and the node is parsed through IssueSearchResult's Parser.
             */
            operator fun invoke(reader: ResponseReader): Edge {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val cursor = reader.readString(RESPONSE_FIELDS[1])!!
                val issueSearchResult = reader.readObject<IssueSearchResult>(
                    RESPONSE_FIELDS[2]
                ) { reader -> IssueSearchResult(reader) }!!
                return Edge(__typename, cursor, issueSearchResult)
            }

        }
    }

    /**
     * The search result list. Paging data such as pageInfo and totalCount is not a direct property
     * here; it arrives only through the optional ConnectionFields fragment held in fragments.
     */
    data class IssueSearchConnection(
        val __typename: String = "CatalogIssueSearchResultsConnection",
        val edges: List<Edge>,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // edges is non-null, so the !! on value holds; each Edge writes itself as one list
                // item.
                writer.writeList(RESPONSE_FIELDS[1], edges) { value, listItemWriter ->
                    value!!.forEach { edge ->
                        listItemWriter.writeObject(edge.marshaller())
                    }
                }
                // The fragment fields are written into this connection's writer after edges.
                fragments.marshaller().marshal(writer)
            }
        }

        /**
         * connectionFields is nullable because its fragment field carries a type condition: the
         * reader produces it only when the object's __typename is one of the listed connection
         * types.
         */
        data class Fragments(
            val connectionFields: ConnectionFields?
        ) {
            /**
             * writeFragment receives null when connectionFields is null.
             */
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller.invoke { writer ->
                    writer.writeFragment(connectionFields?.marshaller())
                }
            }

            companion object {

                /**
                 * The condition lists "CatalogIssueSearchResultsConnection", which is also this
                 * connection's default __typename, so a response of that type normally yields
                 * non-null connectionFields.
                 */
                private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forFragment(
                        "__typename", "__typename", listOf(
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

                /**
                 * No !! here, unlike the issue and preview fragments; a type outside the list
                 * leaves connectionFields null instead of failing.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    // only present for the connection types listed above
                    val connectionFields =
                        reader.readFragment<ConnectionFields>(RESPONSE_FIELDS[0]) { reader ->
                            ConnectionFields(reader)
                        }
                    return Fragments(
                        connectionFields
                    )
                }

            }
        }

        /**
         * invoke reads only entries 0 and 1; the fragments are read through Fragments' own array.
         */
        companion object SectionParser {

            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forList(
                    "edges",
                    "edges",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                )
            )

            /**
             * Reads __typename and edges, then the fragments from the same reader. A null edge
             * anywhere in the list fails the parse, through the same it!! pattern used for page
             * hits.
             */
            operator fun invoke(reader: ResponseReader): IssueSearchConnection {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val edges = reader.readList<Edge>(
                    RESPONSE_FIELDS[1]
                ) { reader ->
                    reader.readObject<Edge> { reader -> Edge(reader) }
                }!!.map { it!! }
                // The fragment is read after the edges.
                val fragments = Fragments(reader)
                return IssueSearchConnection(__typename, edges, fragments)
            }

        }
    }

    /**
     * The root object returned by the catalog field. Its only selected child is the search
     * connection.
     */
    data class Catalog(
        val __typename: String = "Catalog",
        val issueSearchConnection: IssueSearchConnection
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeObject(RESPONSE_FIELDS[1], issueSearchConnection.marshaller())
            }
        }

        companion object MetaParser {
            /**
             * Entry 1's argument map has one entry per argument in the document's
             * issueSearchConnection call. Each entry is marked as a variable of the same name, so
             * the field's arguments can be resolved against variables(). Optional variables that
             * are absent there have no value to resolve.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forObject(
                    "issueSearchConnection",
                    "issueSearchConnection",
                    mapOf<String, Any>(
                        "phrase" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "phrase"
                        ),
                        "findAll" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "findAll"
                        ),
                        "fuzzy" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "fuzzy"
                        ),
                        "sortPages" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "sortPages"
                        ),
                        "sortBy" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "sortBy"
                        ),
                        "issueFilter" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "issueFilter"
                        ),
                        "first" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "first"
                        ),
                        "after" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "after"
                        )
                    ),
                    false,
                    null
                )
            )

            /**
             * Both reads are forced non-null; a catalog without issueSearchConnection fails the
             * parse.
             */
            operator fun invoke(reader: ResponseReader): Catalog {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val issueSearchConnection = reader.readObject<IssueSearchConnection>(
                    RESPONSE_FIELDS[1]
                ) { reader -> IssueSearchConnection(reader) }!!
                return Catalog(__typename, issueSearchConnection)
            }

        }
    }

    /**
     * The operation's top-level result, built by responseFieldMapper. Its marshaller is the one
     * the runtime calls to write the whole tree back out.
     */
    data class Data(val catalog: Catalog) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], catalog.marshaller())
            }
        }

        companion object DataParser {

            /**
             * catalog carries the three required variables as arguments, in the same
             * variable-reference form used for the search arguments inside Catalog.
             */
            private val RESPONSE_FIELDS = arrayOf(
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
                    ),
                    false,
                    null
                )
            )

            /**
             * A missing or null catalog throws a NullPointerException, so Data always holds a
             * complete tree down to the search connection.
             */
            operator fun invoke(reader: ResponseReader): Data {
                val catalog = reader.readObject<Catalog>(RESPONSE_FIELDS[0]) { reader ->
                    Catalog(reader)
                }!!
                return Data(catalog)
            }

        }
    }

    /**
     * Both values are built once per class load and shared by every instance.
     */
    companion object {
        /**
         * ${'$'} inserts a literal dollar sign, so Kotlin does not treat $appInfo and the other
         * variable names as string templates. QueryDocumentMinifier compacts the whitespace before
         * the text is stored. The four fragment definitions after the query are part of the same
         * string, so the document sent is self-contained. Any field added or removed in this
         * selection needs a matching change in the corresponding RESPONSE_FIELDS array, invoke and
         * marshaller.
         */
        private val QUERY_DOCUMENT = QueryDocumentMinifier.minify(
            "query CatalogSearchQuery(${'$'}appInfo: AppInfo!, ${'$'}deviceInfo: DeviceInfo!, ${'$'}authorization: Authorization!, ${'$'}phrase: String!, ${'$'}findAll: Boolean, ${'$'}fuzzy: Boolean, ${'$'}sortPages: Boolean, ${'$'}sortBy: SearchResultSortCriteria, ${'$'}issueFilter: IssueFilter, ${'$'}first: Int, ${'$'}after: String) {\n" +
                "  catalog(appInfo: ${'$'}appInfo, deviceInfo: ${'$'}deviceInfo, authorization: ${'$'}authorization) {\n" +
                "    __typename\n" +
                "    issueSearchConnection(phrase: ${'$'}phrase, findAll: ${'$'}findAll, fuzzy: ${'$'}fuzzy, sortPages: ${'$'}sortPages, sortBy: ${'$'}sortBy, issueFilter: ${'$'}issueFilter, first: ${'$'}first, after: ${'$'}after) {\n" +
                "      __typename\n" +
                "      ...ConnectionFields\n" +
                "      edges {\n" +
                "        __typename\n" +
                "        cursor\n" +
                "        issueSearchResult: node {\n" +
                "          __typename\n" +
                "          issue {\n" +
                "            __typename\n" +
                "            ...IssueMetadataFields\n" +
                "            ...IssuePurchaseDataFields\n" +
                "            preview {\n" +
                "              __typename\n" +
                "              ...IssuePreviewMetadataFields\n" +
                "            }\n" +
                "          }\n" +
                "          pagesConnection {\n" +
                "            __typename\n" +
                "            pageInfo {\n" +
                "              __typename\n" +
                "              hasNextPage\n" +
                "            }\n" +
                "            totalCount\n" +
                "            edges {\n" +
                "              __typename\n" +
                "              cursor\n" +
                "              pageHit: node {\n" +
                "                __typename\n" +
                "                excerpt\n" +
                "                pageIndex\n" +
                "                pageLabel\n" +
                "                pageNumber\n" +
                "                pageTitle\n" +
                "                elementAlias\n" +
                "              }\n" +
                "            }\n" +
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
                "fragment IssueMetadataFields on Issue {\n" +
                "  __typename\n" +
                "  id\n" +
                "  version\n" +
                "  name\n" +
                "  description\n" +
                "  index\n" +
                "  alias\n" +
                "  externalIssueId\n" +
                "  type\n" +
                "  publicationDate\n" +
                "  comingSoon\n" +
                "  contentLength\n" +
                "  numberOfPages\n" +
                "  forceContentPageShareEnabled\n" +
                "  contentShareIconDisabled\n" +
                "  deleteOnLogout\n" +
                "  publicationId\n" +
                "  purchasable\n" +
                "  productId\n" +
                "  hasContent\n" +
                "  properties {\n" +
                "    __typename\n" +
                "    key\n" +
                "    value\n" +
                "  }\n" +
                "  thumbnails {\n" +
                "    __typename\n" +
                "    kind\n" +
                "    url\n" +
                "  }\n" +
                "  categories\n" +
                "  tags\n" +
                "}\n" +
                "fragment IssuePurchaseDataFields on Issue {\n" +
                "  __typename\n" +
                "  purchaseData {\n" +
                "    __typename\n" +
                "    purchased\n" +
                "    purchasedBy\n" +
                "  }\n" +
                "}\n" +
                "fragment IssuePreviewMetadataFields on PreviewIssue {\n" +
                "  __typename\n" +
                "  id\n" +
                "  version\n" +
                "  contentLength\n" +
                "  numberOfPages\n" +
                "}"
        )

        /**
         * name() returns the same string as the query's operation name in QUERY_DOCUMENT; the two
         * are separate literals, so renaming one does not rename the other.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
                override fun name(): String {
                    return "CatalogSearchQuery"
                }
            }
    }
}
