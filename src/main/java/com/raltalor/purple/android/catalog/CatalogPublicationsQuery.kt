/*
 * Defines one GraphQL query against the catalog: it holds twelve request variables, supplies the
 * minified query text and operation name, and turns the server's JSON into a nested tree of data
 * classes. Requests are built from the constructor values through the Variables object, which
 * leaves out any Input left absent, and OperationRequestBodyComposer joins those variables with
 * the document. Responses pass through SimpleOperationResponseParser into Data.map, which calls
 * each nested companion's map in turn: Catalog, PublicationsConnection, PublicationEdge,
 * Publication, IssuesConnection, IssueEdge, Issue and Preview, with the shared fragments read from
 * the same reader. Each type's marshaller writes the same fields back out in the order its map
 * reads them.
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
import com.raltalor.purple.android.catalog.fragments.ConnectionFields
import com.raltalor.purple.android.catalog.fragments.IssueMetadataFields
import com.raltalor.purple.android.catalog.fragments.IssuePreviewMetadataFields
import com.raltalor.purple.android.catalog.fragments.IssuePurchaseDataFields
import com.raltalor.purple.android.catalog.fragments.PublicationMetadataFields
import com.raltalor.purple.android.catalog.type.AppInfo
import com.raltalor.purple.android.catalog.type.Authorization
import com.raltalor.purple.android.catalog.type.DeviceInfo
import com.raltalor.purple.android.catalog.type.IssueComparator
import com.raltalor.purple.android.catalog.type.IssueFilter
import com.raltalor.purple.android.catalog.type.PublicationComparator
import com.raltalor.purple.android.catalog.type.PublicationFilter
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

class CatalogPublicationsQuery(
    val appInfo: AppInfo,
    val deviceInfo: DeviceInfo,
    val authorization: Authorization,
    val filter: Input<PublicationFilter?> = Input.absent(),
    val sort: Input<List<PublicationComparator>?> = Input.absent(),
    val first: Input<Int?> = Input.absent(),
    val after: Input<String?> = Input.absent(),
    val includeIssues: Boolean,
    val issueFilter: Input<IssueFilter?> = Input.absent(),
    val issueComparators: Input<List<IssueComparator>?> = Input.absent(),
    val issueFirst: Input<Int?> = Input.absent(),
    val issueAfter: Input<String?> = Input.absent()
) : Query<CatalogPublicationsQuery.Data, CatalogPublicationsQuery.Data, Operation.Variables> {
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {

        // Writes the variables as the JSON "variables" object of the request body.
        override fun marshaller(): InputFieldMarshaller {
            return object : InputFieldMarshaller {
                /**
                 * Required variables are written on every call, and each optional one only when
                 * its Input is defined. An Input that is defined but holds null reaches the writer
                 * as a null value, which is different from leaving the key out.
                 */
                override fun marshal(writer: InputFieldWriter) {
                    writer.writeObject("appInfo", appInfo.marshaller())
                    writer.writeObject("deviceInfo", deviceInfo.marshaller())
                    writer.writeObject("authorization", authorization.marshaller())
                    // For example, filter = Input.absent() writes nothing, while a defined filter
                    // writes its own marshalled object under "filter".
                    if (filter.defined) {
                        writer.writeObject("filter", filter.value?.marshaller())
                    }
                    if (sort.defined) {
                        // A defined but null list passes a null ListWriter, and a non-null list
                        // writes each comparator as a nested object in list order.
                        writer.writeList("sort", sort.value?.let { value ->
                            object : InputFieldWriter.ListWriter {
                                override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
                                    value.forEach { item -> listItemWriter.writeObject(item.marshaller()) }
                                }
                            }
                        })
                    }
                    if (first.defined) {
                        writer.writeInt("first", first.value)
                    }
                    if (after.defined) {
                        writer.writeString("after", after.value)
                    }
                    // includeIssues is a plain Boolean rather than an Input, so it is always sent;
                    // the @include directive in the query text needs it.
                    writer.writeBoolean("includeIssues", includeIssues)
                    if (issueFilter.defined) {
                        writer.writeObject("issueFilter", issueFilter.value?.marshaller())
                    }
                    // Follows the same rule as sort: present only when defined, and each
                    // IssueComparator is marshalled in order.
                    if (issueComparators.defined) {
                        writer.writeList("issueComparators", issueComparators.value?.let { value ->
                            object : InputFieldWriter.ListWriter {
                                override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
                                    value.forEach { item -> listItemWriter.writeObject(item.marshaller()) }
                                }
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

        // Gives the same variables as a map of raw, unmarshalled values. It follows the same
        // presence rules as marshaller, so keys for absent Inputs are left out instead of being
        // mapped to null.
        override fun valueMap(): Map<String, Any?> {

            val builder = mutableMapOf<String, Any?>()
            builder["appInfo"] = appInfo
            builder["deviceInfo"] = deviceInfo
            builder["authorization"] = authorization
            if (filter.defined) {
                builder["filter"] = filter.value
            }
            if (sort.defined) {
                builder["sort"] = sort.value
            }
            if (first.defined) {
                builder["first"] = first.value
            }
            if (after.defined) {
                builder["after"] = after.value
            }
            // Always set, matching marshaller, because the query declares $includeIssues as a
            // non-null Boolean.
            builder["includeIssues"] = includeIssues
            if (issueFilter.defined) {
                builder["issueFilter"] = issueFilter.value
            }
            if (issueComparators.defined) {
                builder["issueComparators"] = issueComparators.value
            }
            if (issueFirst.defined) {
                builder["issueFirst"] = issueFirst.value
            }
            if (issueAfter.defined) {
                builder["issueAfter"] = issueAfter.value
            }
            return builder
        }
    }

    /**
     * Returns the one shared OperationName from the companion, which always answers
     * "CatalogPublicationsQuery".
     */
    override fun name(): OperationName {
        return operationName
    }

    /**
     * A fixed identifier for this operation, handed to the Apollo runtime through
     * Operation.operationId. The same string is returned whatever the variables are.
     */
    override fun operationId(): String {
        return "95dd11dc860afa3a3df6f166258d69a4054553d45d95eab5ee004a9a953b8a76"
    }

    /**
     * Returns the document after minification, which is done once when the companion is first
     * loaded.
     */
    override fun queryDocument(): String {
        return queryString
    }

    /**
     * Data is both the raw and the wrapped type here, so the value passes through unchanged, null
     * included.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    /**
     * Reads the whole response JSON from source and maps its "data" object through
     * responseFieldMapper, using the given adapters for custom scalars.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in a new okio Buffer so that the BufferedSource overload does all of the
     * parsing.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * The two one-argument overloads parse with ScalarTypeAdapters.DEFAULT, which has no custom
     * scalar mappings added by this class.
     */
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Sends the full query document and turns off automatic persisted queries: autoPersistQueries
     * is false and withQueryDocument is true.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

    /**
     * Lets the caller choose. With autoPersistQueries true and withQueryDocument false, the body
     * can rely on operationId instead of carrying the query text.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {

        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    /**
     * Always returns the one instance made when this query was built, so repeated calls share its
     * marshaller and valueMap behaviour.
     */
    override fun variables(): Operation.Variables {
        return variables
    }

    /**
     * Each call returns a new mapper, and every mapper hands the reader to Data.map, the root of
     * the nested mapping chain.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return object : ResponseFieldMapper<Data> {
            override fun map(responseReader: ResponseReader): Data {
                return Data.map(responseReader)
            }
        }
    }

    override fun equals(other: Any?): Boolean {

        // A quick exit for the same reference, before the twelve properties are compared.
        if (this === other) {
            return true
        }
        if (other !is CatalogPublicationsQuery) {
            return false
        }
        // Equality covers all twelve constructor properties, including the absent or defined state
        // of each Input. The variables field is left out because it is derived from those same
        // properties.
        return appInfo == other.appInfo
                && deviceInfo == other.deviceInfo
                && authorization == other.authorization
                && filter == other.filter
                && sort == other.sort
                && first == other.first
                && after == other.after
                && includeIssues == other.includeIssues
                && issueFilter == other.issueFilter
                && issueComparators == other.issueComparators
                && issueFirst == other.issueFirst
                && issueAfter == other.issueAfter
    }

    /**
     * Folds the twelve properties into one value using the usual multiply-by-31 step, in the same
     * order equals compares them, so equal queries hash alike. Int arithmetic wraps silently on
     * overflow.
     */
    override fun hashCode(): Int {
        // Worked start: if appInfo hashes to 1 and deviceInfo to 2, h becomes 1, then 31, then 33,
        // and is multiplied by 31 again to 1023 before authorization is added.
        var h = appInfo.hashCode()
        h *= 31
        h += deviceInfo.hashCode()
        h *= 31
        h += authorization.hashCode()
        h *= 31
        h += filter.hashCode()
        h *= 31
        h += sort.hashCode()
        h *= 31
        h += first.hashCode()
        h *= 31
        h += after.hashCode()
        h *= 31
        // Booleans contribute 1 or 0
        h += if (includeIssues) 1 else 0
        h *= 31
        h += issueFilter.hashCode()
        h *= 31
        h += issueComparators.hashCode()
        h *= 31
        h += issueFirst.hashCode()
        h *= 31
        h += issueAfter.hashCode()
        return h
    }

    /**
     * Lists every property, authorization included, so any log that prints the query also prints
     * that value.
     */
    override fun toString(): String {
        return "CatalogPublicationsQuery(appInfo=$appInfo, deviceInfo=$deviceInfo, authorization=$authorization, filter=$filter, sort=$sort, first=$first, after=$after, includeIssues=$includeIssues, issueFilter=$issueFilter, issueComparators=$issueComparators, issueFirst=$issueFirst, issueAfter=$issueAfter)"
    }

    /**
     * Holds state shared by every instance: the minified document and the operation name.
     */
    companion object QueryCompanion {

        /**
         * The document declares all twelve variables and aliases edges to publicationEdges and
         * issueEdges and node to publication and issue. The alias names must match the response
         * names in the ResponseField arrays below, or the readers will not find the keys. The
         * fragment definitions at the end are the ones the fragment classes read.
         */
        private val queryString = QueryDocumentMinifier.minify("query CatalogPublicationsQuery(\$appInfo: AppInfo!, \$deviceInfo: DeviceInfo!, \$authorization: Authorization!, \$filter: PublicationFilter, \$sort: [PublicationComparator!], \$first: Int, \$after: String, \$includeIssues: Boolean!, \$issueFilter: IssueFilter, \$issueComparators: [IssueComparator!], \$issueFirst: Int, \$issueAfter: String) {\n  catalog(appInfo: \$appInfo, deviceInfo: \$deviceInfo, authorization: \$authorization) {\n    __typename\n    publicationsConnection(filter: \$filter, sort: \$sort, first: \$first, after: \$after) {\n      __typename\n      ...ConnectionFields\n      publicationEdges: edges {\n        __typename\n        cursor\n        publication: node {\n          __typename\n          ...PublicationMetadataFields\n          issuesConnection(filter: \$issueFilter, sort: \$issueComparators, first: \$issueFirst, after: \$issueAfter) @include(if: \$includeIssues) {\n            __typename\n            ...ConnectionFields\n            issueEdges: edges {\n              __typename\n              cursor\n              issue: node {\n                __typename\n                ...IssueMetadataFields\n                ...IssuePurchaseDataFields\n                preview {\n                  __typename\n                  ...IssuePreviewMetadataFields\n                }\n              }\n            }\n          }\n        }\n      }\n    }\n  }\n}\nfragment ConnectionFields on Connection {\n  __typename\n  pageInfo {\n    __typename\n    hasNextPage\n  }\n  totalCount\n}\nfragment PublicationMetadataFields on Publication {\n  __typename\n  id\n  name\n  description\n  type\n  index\n  language\n  currentIssueId\n  printSubscriptionEnabled\n  freeConsumable\n  thumbnails {\n    __typename\n    kind\n    url\n  }\n  properties {\n    __typename\n    key\n    value\n  }\n}\nfragment IssueMetadataFields on Issue {\n  __typename\n  id\n  version\n  name\n  description\n  index\n  alias\n  externalIssueId\n  type\n  publicationDate\n  comingSoon\n  contentLength\n  numberOfPages\n  forceContentPageShareEnabled\n  contentShareIconDisabled\n  deleteOnLogout\n  publicationId\n  purchasable\n  productId\n  hasContent\n  properties {\n    __typename\n    key\n    value\n  }\n  thumbnails {\n    __typename\n    kind\n    url\n  }\n  categories\n  tags\n}\nfragment IssuePurchaseDataFields on Issue {\n  __typename\n  purchaseData {\n    __typename\n    purchased\n    purchasedBy\n  }\n}\nfragment IssuePreviewMetadataFields on PreviewIssue {\n  __typename\n  id\n  version\n  contentLength\n  numberOfPages\n}")

        /**
         * A single object, so every query instance reports the same name.
         */
        private val operationName = object : OperationName {
            override fun name(): String {
                return "CatalogPublicationsQuery"
            }
        }
    }

    /**
     * The root of the response tree. Its single non-null catalog field holds everything else.
     */
    data class Data(val catalog: Catalog) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    // Writes catalog using the same fields[0] entry that map reads, so a written
                    // value can be read back through the same path.
                    writer.writeObject(fields[0], catalog.marshaller())
                }
            }
        }

        companion object DataCompanion {

            /**
             * The catalog arguments are given as variable references (kind Variable) to appInfo,
             * deviceInfo and authorization, not as literal values. They are resolved against this
             * query's variables.
             */
            private val fields = arrayOf(
                ResponseField.forObject("catalog", "catalog", mapOf("appInfo" to mapOf("kind" to "Variable", "variableName" to "appInfo"), "deviceInfo" to mapOf("kind" to "Variable", "variableName" to "deviceInfo"), "authorization" to mapOf("kind" to "Variable", "variableName" to "authorization")), false, null)
            )

            /**
             * Reads catalog as a required object. If it is missing or null, the !! throws a
             * NullPointerException and no Data is built.
             */
            fun map(reader: ResponseReader): Data {
                return Data(reader.readObject<Catalog>(fields[0]) { reader -> Catalog.map(reader) }!!)
            }
        }
    }

    data class Catalog(
        val __typename: String = "Catalog",
        val publicationsConnection: PublicationsConnection
    ) {
        /**
         * Writes __typename first and then publicationsConnection, the same order Catalog.map
         * reads them.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(fields[0], __typename)
                    writer.writeObject(fields[1], publicationsConnection.marshaller())
                }
            }
        }

        companion object CatalogCompanion {

            /**
             * publicationsConnection points to the filter, sort, first and after variables by
             * name. These are the top-level paging arguments, separate from the issue ones.
             */
            private val fields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("publicationsConnection", "publicationsConnection", mapOf("filter" to mapOf("kind" to "Variable", "variableName" to "filter"), "sort" to mapOf("kind" to "Variable", "variableName" to "sort"), "first" to mapOf("kind" to "Variable", "variableName" to "first"), "after" to mapOf("kind" to "Variable", "variableName" to "after")), false, null)
            )

            /**
             * Both values are required. The !! makes a null __typename or connection fail at this
             * point, not later on.
             */
            fun map(reader: ResponseReader): Catalog {
                return Catalog(
                    reader.readString(fields[0])!!,
                    reader.readObject<PublicationsConnection>(fields[1]) { reader -> PublicationsConnection.map(reader) }!!
                )
            }
        }
    }

    /**
     * One page of publications: the edges plus the paging data carried by the ConnectionFields
     * fragment.
     */
    data class PublicationsConnection(
        val __typename: String = "CatalogPublicationsConnection",
        val publicationEdges: List<PublicationEdge>,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(fields[0], __typename)
                    // Writes each edge through its own marshaller. A null list writes no items.
                    writer.writeList(fields[1], publicationEdges) { value, listItemWriter ->
                        value?.forEach { value -> listItemWriter.writeObject(value.marshaller()) }
                    }
                    // Fragment fields are written into the same writer and object as this
                    // connection's own fields, not nested under a separate key.
                    fragments.marshaller().marshal(writer)
                }
            }
        }

        companion object PublicationsConnectionCompanion {

            /**
             * fields[1] has the response name publicationEdges but the field name edges, which
             * matches the alias in the query text.
             */
            private val fields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("publicationEdges", "edges", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * The list must be present and each of its items non-null: the !! after readList and
             * the it!! inside map both throw on null. An empty edges array gives an empty list.
             */
            fun map(reader: ResponseReader): PublicationsConnection {
                return PublicationsConnection(
                    reader.readString(fields[0])!!,
                    reader.readList<PublicationEdge>(fields[1]) { reader -> reader.readObject<PublicationEdge> { reader -> PublicationEdge.map(reader) } }!!.map { it!! },
                    Fragments.map(reader)
                )
            }
        }

        /**
         * connectionFields is nullable because that fragment is only read when the object's
         * __typename is one of the listed connection types.
         */
        data class Fragments(
            val connectionFields: ConnectionFields?
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return object : ResponseFieldMarshaller {
                    override fun marshal(writer: ResponseWriter) {
                        // Passes null to writeFragment when the fragment was not read, so nothing
                        // is written for it.
                        writer.writeFragment(connectionFields?.marshaller())
                    }
                }
            }

            companion object PublicationsConnectionFragmentsCompanion {

                /**
                 * The type condition lists nine connection type names. If the response __typename
                 * is none of them, readFragment returns null and connectionFields stays null.
                 */
                private val fields = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("CatalogAppSubscriptionsConnection", "CatalogCategoriesConnection", "CatalogIssueSearchResultsConnection", "CatalogIssuesConnection", "CatalogPublicationProductsConnection", "CatalogPublicationsConnection", "CategoryIssuesConnection", "IssueSearchResultPageHitsConnection", "PublicationIssuesConnection"))))
                )

                fun map(reader: ResponseReader): Fragments {
                    return Fragments(
                        reader.readFragment<ConnectionFields>(fields[0]) { reader -> ConnectionFields(reader) }
                    )
                }
            }
        }
    }

    /**
     * One publication in the page. The cursor is the value to pass as after when asking for the
     * next page.
     */
    data class PublicationEdge(
        val __typename: String = "CatalogPublicationsEdge",
        val cursor: String,
        val publication: Publication
    ) {
        /**
         * Writes __typename, cursor and the publication, in the same order as map.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(fields[0], __typename)
                    writer.writeString(fields[1], cursor)
                    writer.writeObject(fields[2], publication.marshaller())
                }
            }
        }

        companion object PublicationEdgeCompanion {

            /**
             * The publication is read from the node key under the response name publication, which
             * matches the alias in the query text.
             */
            private val fields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("cursor", "cursor", null, false, null),
                ResponseField.forObject("publication", "node", null, false, null)
            )

            /**
             * All three values are required. A null cursor or node throws through the !!
             * operators.
             */
            fun map(reader: ResponseReader): PublicationEdge {
                return PublicationEdge(
                    reader.readString(fields[0])!!,
                    reader.readString(fields[1])!!,
                    reader.readObject<Publication>(fields[2]) { reader -> Publication.map(reader) }!!
                )
            }
        }
    }

    /**
     * issuesConnection is nullable because the server drops it whenever includeIssues is false.
     */
    data class Publication(
        val __typename: String = "Publication",
        val issuesConnection: IssuesConnection?,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(fields[0], __typename)
                    // A null issuesConnection is passed to the writer as a null object rather than
                    // skipped.
                    writer.writeObject(fields[1], issuesConnection?.marshaller())
                    // Writes the publication metadata fragment into this same object, after its
                    // own fields.
                    fragments.marshaller().marshal(writer)
                }
            }
        }

        companion object PublicationCompanion {

            private val fields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("issuesConnection", "issuesConnection", mapOf("filter" to mapOf("kind" to "Variable", "variableName" to "issueFilter"), "sort" to mapOf("kind" to "Variable", "variableName" to "issueComparators"), "first" to mapOf("kind" to "Variable", "variableName" to "issueFirst"), "after" to mapOf("kind" to "Variable", "variableName" to "issueAfter")), true, listOf(ResponseField.Condition.booleanCondition("includeIssues", false))),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Unlike the other nested objects, issuesConnection is read without !!, so a missing
             * or null value becomes null instead of throwing.
             */
            fun map(reader: ResponseReader): Publication {
                return Publication(
                    reader.readString(fields[0])!!,
                    reader.readObject<IssuesConnection>(fields[1]) { reader -> IssuesConnection.map(reader) },
                    Fragments.map(reader)
                )
            }
        }

        /**
         * The publication metadata fragment is required. Its fragment field has no type condition,
         * so it is read for every publication.
         */
        data class Fragments(
            val fragment: PublicationMetadataFields
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return object : ResponseFieldMarshaller {
                    override fun marshal(writer: ResponseWriter) {
                        writer.writeFragment(fragment.marshaller())
                    }
                }
            }

            companion object PublicationFragmentsCompanion {

                /**
                 * With a null condition list, readFragment applies no type check.
                 */
                private val fields = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * A null result from readFragment throws through the !!, so every publication must
                 * carry the metadata fragment.
                 */
                fun map(reader: ResponseReader): Fragments {
                    return Fragments(
                        reader.readFragment<PublicationMetadataFields>(fields[0]) { reader -> PublicationMetadataFields(reader) }!!
                    )
                }
            }
        }
    }

    /**
     * One page of issues for a single publication. It has the same shape as
     * PublicationsConnection, but its edges hold issues.
     */
    data class IssuesConnection(
        val __typename: String = "PublicationIssuesConnection",
        val issueEdges: List<IssueEdge>,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(fields[0], __typename)
                    // Writes each issue edge through its own marshaller. A null list writes no
                    // items.
                    writer.writeList(fields[1], issueEdges) { value, listItemWriter ->
                        value?.forEach { value -> listItemWriter.writeObject(value.marshaller()) }
                    }
                    fragments.marshaller().marshal(writer)
                }
            }
        }

        companion object IssuesConnectionCompanion {

            /**
             * fields[1] maps the response name issueEdges to the field name edges, which matches
             * the alias inside issuesConnection.
             */
            private val fields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("issueEdges", "edges", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * As with publications, a missing edges list or a null edge item throws, while an
             * empty array gives an empty list.
             */
            fun map(reader: ResponseReader): IssuesConnection {
                return IssuesConnection(
                    reader.readString(fields[0])!!,
                    reader.readList<IssueEdge>(fields[1]) { reader -> reader.readObject<IssueEdge> { reader -> IssueEdge.map(reader) } }!!.map { it!! },
                    Fragments.map(reader)
                )
            }
        }

        /**
         * Uses the same nullable ConnectionFields rule as the publications connection.
         */
        data class Fragments(
            val connectionFields: ConnectionFields?
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return object : ResponseFieldMarshaller {
                    override fun marshal(writer: ResponseWriter) {
                        writer.writeFragment(connectionFields?.marshaller())
                    }
                }
            }

            companion object IssuesConnectionFragmentsCompanion {

                /**
                 * The same nine type names as the publications fragment condition.
                 * PublicationIssuesConnection is among them, so the default typename of this class
                 * passes the check.
                 */
                private val fields = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("CatalogAppSubscriptionsConnection", "CatalogCategoriesConnection", "CatalogIssueSearchResultsConnection", "CatalogIssuesConnection", "CatalogPublicationProductsConnection", "CatalogPublicationsConnection", "CategoryIssuesConnection", "IssueSearchResultPageHitsConnection", "PublicationIssuesConnection"))))
                )

                fun map(reader: ResponseReader): Fragments {
                    return Fragments(
                        reader.readFragment<ConnectionFields>(fields[0]) { reader -> ConnectionFields(reader) }
                    )
                }
            }
        }
    }

    /**
     * One issue within a publication's page. Its cursor is the value for issueAfter when the next
     * page of issues is needed.
     */
    data class IssueEdge(
        val __typename: String = "PublicationIssuesEdge",
        val cursor: String,
        val issue: Issue
    ) {
        /**
         * Writes in the same order that map reads.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(fields[0], __typename)
                    writer.writeString(fields[1], cursor)
                    writer.writeObject(fields[2], issue.marshaller())
                }
            }
        }

        companion object IssueEdgeCompanion {

            /**
             * The issue is read from the node key under the response name issue.
             */
            private val fields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("cursor", "cursor", null, false, null),
                ResponseField.forObject("issue", "node", null, false, null)
            )

            /**
             * The typename, cursor and issue are all required, and each one throws through !! if
             * it is null.
             */
            fun map(reader: ResponseReader): IssueEdge {
                return IssueEdge(
                    reader.readString(fields[0])!!,
                    reader.readString(fields[1])!!,
                    reader.readObject<Issue>(fields[2]) { reader -> Issue.map(reader) }!!
                )
            }
        }
    }

    /**
     * preview is nullable. The issue's metadata and its purchase data come from two required
     * fragments.
     */
    data class Issue(
        val __typename: String = "Issue",
        val preview: Preview?,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(fields[0], __typename)
                    // A null preview is written as a null object.
                    writer.writeObject(fields[1], preview?.marshaller())
                    fragments.marshaller().marshal(writer)
                }
            }
        }

        companion object IssueCompanion {

            /**
             * fields[1] is marked optional, which matches the nullable preview property.
             */
            private val fields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("preview", "preview", null, true, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * preview is read without !!, so an issue without a preview maps to a null preview.
             */
            fun map(reader: ResponseReader): Issue {
                return Issue(
                    reader.readString(fields[0])!!,
                    reader.readObject<Preview>(fields[1]) { reader -> Preview.map(reader) },
                    Fragments.map(reader)
                )
            }
        }

        /**
         * Both fragments are read from the same issue object. fragment holds the metadata and
         * purchaseFragment holds the purchase state.
         */
        data class Fragments(
            val fragment: IssueMetadataFields,
            val purchaseFragment: IssuePurchaseDataFields
        ) {
            /**
             * Writes the metadata fragment first and the purchase fragment second, the same order
             * that map reads them.
             */
            fun marshaller(): ResponseFieldMarshaller {
                return object : ResponseFieldMarshaller {
                    override fun marshal(writer: ResponseWriter) {
                        writer.writeFragment(fragment.marshaller())
                        writer.writeFragment(purchaseFragment.marshaller())
                    }
                }
            }

            companion object IssueFragmentsCompanion {

                /**
                 * Both entries have no type condition, so both fragments are read for every issue.
                 */
                private val fields = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null),
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * Each fragment is required. If either one reads as null, the !! throws.
                 */
                fun map(reader: ResponseReader): Fragments {
                    return Fragments(
                        reader.readFragment<IssueMetadataFields>(fields[0]) { reader -> IssueMetadataFields(reader) }!!,
                        reader.readFragment<IssuePurchaseDataFields>(fields[1]) { reader -> IssuePurchaseDataFields(reader) }!!
                    )
                }
            }
        }
    }

    /**
     * The preview issue. Its __typename is read here and its metadata comes from one required
     * fragment.
     */
    data class Preview(
        val __typename: String = "PreviewIssue",
        val fragments: Fragments
    ) {
        /**
         * Writes __typename and then the fragment's fields into the same object.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(fields[0], __typename)
                    fragments.marshaller().marshal(writer)
                }
            }
        }

        companion object PreviewCompanion {

            private val fields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Reads fields[0] and then the fragment. A null __typename throws through the !!.
             */
            fun map(reader: ResponseReader): Preview {
                return Preview(
                    reader.readString(fields[0])!!,
                    Fragments.map(reader)
                )
            }
        }

        /**
         * Holds the fields from IssuePreviewMetadataFields for this preview.
         */
        data class Fragments(
            val fragment: IssuePreviewMetadataFields
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return object : ResponseFieldMarshaller {
                    override fun marshal(writer: ResponseWriter) {
                        writer.writeFragment(fragment.marshaller())
                    }
                }
            }

            companion object PreviewFragmentsCompanion {

                /**
                 * No type condition, so the fragment is read for every preview object.
                 */
                private val fields = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * A missing fragment throws through the !!, so any preview that is present must
                 * carry its metadata fields.
                 */
                fun map(reader: ResponseReader): Fragments {
                    return Fragments(
                        reader.readFragment<IssuePreviewMetadataFields>(fields[0]) { reader -> IssuePreviewMetadataFields(reader) }!!
                    )
                }
            }
        }
    }
}
