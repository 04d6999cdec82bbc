/*
 * Builds the GraphQL request that fetches one page of a publication catalog's issues and models
 * the typed response tree that comes back. The five constructor values feed the variables object,
 * which writes them into the request body that composeRequestBody produces next to the minified
 * query text. Each nested response class has a companion map function and a marshaller. The map
 * function reads the class from a ResponseReader and calls the mapper of each child. The
 * marshaller writes the class back with the same fields. Both index their companion's
 * RESPONSE_FIELDS array by position, so the array order, the reads, the writes and QUERY_DOCUMENT
 * must all stay in step. Paging uses the after variable together with each edge's cursor and the
 * page's hasNextPage flag.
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
import com.raltalor.purple.android.catalog.type.AppInfo
import com.raltalor.purple.android.catalog.type.Authorization
import com.raltalor.purple.android.catalog.type.CustomType
import com.raltalor.purple.android.catalog.type.DeviceInfo
import com.raltalor.purple.android.catalog.type.IssueFilter
import com.raltalor.purple.android.catalog.type.PurchaseOption
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Being a data class, two queries are equal and hash alike only when all five inputs match. The
 * variables property below is left out because it is not a constructor parameter. Omitting after
 * requests the first page.
 */
public data class IssueSyncQuery(
  public val appInfo: AppInfo,
  public val deviceInfo: DeviceInfo,
  public val authorization: Authorization,
  public val filter: IssueFilter,
  public val after: Input<String> = Input.absent()
) : Query<IssueSyncQuery.Data, IssueSyncQuery.Data, Operation.Variables> {
  /**
   * The variables object is built once per query instance and reads the constructor properties
   * directly. The marker keeps it out of JVM serialization, and it plays no part in equals or
   * hashCode.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Writes the four required input objects through their own marshallers under the exact
    // variable names that QUERY_DOCUMENT declares. Renaming any of them breaks the binding to the
    // query text.
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter):Unit {
        writer.writeObject("appInfo", appInfo.marshaller())
        writer.writeObject("deviceInfo", deviceInfo.marshaller())
        writer.writeObject("authorization", authorization.marshaller())
        writer.writeObject("filter", filter.marshaller())
        // An absent after is left out entirely, so the server treats it as unset and starts at the
        // beginning. A defined input whose value is null is still written, as an explicit null.
        if (after.defined) {
          writer.writeString("after", after.value)
        }
      }
    }

    // Holds the same variables as marshal, but as the raw input objects rather than serialized
    // JSON. The after key follows the same defined rule.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["appInfo"] = appInfo
      result["deviceInfo"] = deviceInfo
      result["authorization"] = authorization
      result["filter"] = filter
      if (after.defined) {
        result["after"] = after.value
      }
      return result
    }
  }

  /**
   * Every parse overload ends here. The parser reads the JSON response and builds Data through
   * this operation's response field mapper.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer so that they take the BufferedSource path above.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses the default scalar adapters. The ID custom scalar read in Issue and Preview therefore
   * comes back as a String.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Passes false for auto-persisted queries and true for including the document, so the body
   * always carries the full QUERY_DOCUMENT text along with the variables.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  /**
   * Lets the caller choose whether to mark the request for persisted queries and whether to
   * include the query text, instead of the fixed false and true used above.
   */
  public override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters,
  )

  /**
   * Returns a new mapper on each call, so no mapping state is shared between parses.
   */
  public override fun responseFieldMapper(): ResponseFieldMapper<IssueSyncQuery.Data> =
      ResponseMapper()

  public override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * No wrapping is applied, because the response data type and the wrapped type are the same Data
   * class.
   */
  public override fun wrapData(data: IssueSyncQuery.Data?): IssueSyncQuery.Data? =
      data

  public override fun variables(): Operation.Variables = variables

  public override fun name(): OperationName = OPERATION_NAME

  /**
   * A fixed identifier for this operation's document. It is the same for every instance, whatever
   * its variables.
   */
  public override fun operationId(): String =
      "26b8bdecafaa21650d3423e12c494d57c571c162fac85f692740584c788bc242"

  /**
   * The root of the response. It holds only the catalog, which is non-null.
   */
  public data class Data(
    public val catalog: Catalog
  ) : Operation.Data {
    /**
     * Writes the catalog under the single root field at index 0.
     */
    public override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeObject(RESPONSE_FIELDS[0], catalog.marshaller())
      }
    }

    public companion object DataMapper {
      /**
       * The argument maps refer to the query's variables by name rather than by value, matching
       * the catalog call in QUERY_DOCUMENT.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(
            responseName = "catalog",
            fieldName = "catalog",
            arguments = mapOf(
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
            optional = false,
            conditions = null
          )
      )

      /**
       * A null or missing catalog makes the !! throw a NullPointerException, which fails the whole
       * mapping rather than returning partial data.
       */
      public fun map(reader: ResponseReader): Data {
        val catalog = reader.readObject<Catalog>(RESPONSE_FIELDS[0]) { reader ->
          Catalog.CatalogMapper.map(reader)
        }!!
        return Data(catalog = catalog)
      }
    }
  }

  /**
  *A type of collection of all issues in this publication
  */
  public data class Catalog(
    public val __typename: String = "Catalog",
    public val issuesConnection: IssuesConnection
  ) {
    /**
     * Writes __typename first and then the issues connection. The indexes match the order of the
     * companion's RESPONSE_FIELDS.
     */
    public fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeObject(RESPONSE_FIELDS[1], issuesConnection.marshaller())
      }
    }

    public companion object CatalogMapper {
      /**
       * The first argument is fixed at the literal 100, and the sort is ascending on index, as in
       * QUERY_DOCUMENT. Changing either one here without changing the document makes the two
       * disagree.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
            responseName = "__typename",
            fieldName = "__typename",
            arguments = null,
            optional = false,
            conditions = null
          ),
        ResponseField.forObject(
            responseName = "issuesConnection",
            fieldName = "issuesConnection",
            arguments = mapOf(
            "filter" to mapOf(
                "kind" to "Variable",
                "variableName" to "filter"
              ),
            "first" to "100",
            "after" to mapOf(
                "kind" to "Variable",
                "variableName" to "after"
              ),
            "sort" to listOf(
              mapOf(
                  "index" to mapOf(
                      "direction" to "ASC"
                    )
                )
            )
          ),
            optional = false,
            conditions = null
          )
      )

      /**
       * Both fields are required, and a null in either throws through the !! before the Catalog is
       * created.
       */
      public fun map(reader: ResponseReader): Catalog {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val issuesConnection = reader.readObject<IssuesConnection>(RESPONSE_FIELDS[1]) { reader ->
          IssuesConnection.IssuesConnectionMapper.map(reader)
        }!!
        return Catalog(__typename = __typename, issuesConnection = issuesConnection)
      }
    }
  }

  /**
   * Holds one page of results. pageInfo tells whether more pages exist, and each edge carries the
   * cursor used to request the page after it.
   */
  public data class IssuesConnection(
    public val __typename: String = "CatalogIssuesConnection",
    public val pageInfo: PageInfo,
    /**
    *List of issues in this publication corresponding to the filter
    */
    public val issueEdges: List<IssueEdge>
  ) {
    public fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeObject(RESPONSE_FIELDS[1], pageInfo.marshaller())
        // Writes each edge through its own marshaller. The null-safe forEach exists only because
        // the library callback's value parameter is nullable.
        writer.writeList(RESPONSE_FIELDS[2], issueEdges) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
      }
    }

    /**
     * The list at index 2 is read from the server field edges but exposed as issueEdges, following
     * the alias in QUERY_DOCUMENT.
     */
    public companion object IssuesConnectionMapper {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
            responseName = "__typename",
            fieldName = "__typename",
            arguments = null,
            optional = false,
            conditions = null
          ),
        ResponseField.forObject(
            responseName = "pageInfo",
            fieldName = "pageInfo",
            arguments = null,
            optional = false,
            conditions = null
          ),
        ResponseField.forList(
            responseName = "issueEdges",
            fieldName = "edges",
            arguments = null,
            optional = false,
            conditions = null
          )
      )

      /**
       * Reads in field-table order: __typename, then pageInfo, then the edge list.
       */
      public fun map(reader: ResponseReader): IssuesConnection {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val pageInfo = reader.readObject<PageInfo>(RESPONSE_FIELDS[1]) { reader ->
          PageInfo.PageInfoMapper.map(reader)
        }!!
        // A null list, or any null element in it, throws through the !!. An empty list maps to an
        // empty issueEdges, for example when the filter matches nothing.
        val issueEdges = reader.readList<IssueEdge>(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<IssueEdge> { reader ->
            IssueEdge.IssueEdgeMapper.map(reader)
          }
        }!!.map { it!! }
        return IssuesConnection(__typename = __typename, pageInfo = pageInfo, issueEdges =
            issueEdges)
      }
    }
  }

  /**
   * The cursor is an opaque server string. Passing it back as the query's after value asks for the
   * issues that follow this edge.
   */
  public data class IssueEdge(
    public val __typename: String = "CatalogIssuesEdge",
    /**
    *A cursor pointer for this issue. To be used as "after" when paginating.
    */
    public val cursor: String,
    public val issue: Issue
  ) {
    public fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], cursor)
        writer.writeObject(RESPONSE_FIELDS[2], issue.marshaller())
      }
    }

    /**
     * The node field is aliased to issue, as in the document. Both entries of the pair must stay
     * in step.
     */
    public companion object IssueEdgeMapper {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
            responseName = "__typename",
            fieldName = "__typename",
            arguments = null,
            optional = false,
            conditions = null
          ),
        ResponseField.forString(
            responseName = "cursor",
            fieldName = "cursor",
            arguments = null,
            optional = false,
            conditions = null
          ),
        ResponseField.forObject(
            responseName = "issue",
            fieldName = "node",
            arguments = null,
            optional = false,
            conditions = null
          )
      )

      /**
       * All three fields are non-null, so a missing cursor or issue throws instead of producing an
       * edge.
       */
      public fun map(reader: ResponseReader): IssueEdge {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val cursor = reader.readString(RESPONSE_FIELDS[1])!!
        val issue = reader.readObject<Issue>(RESPONSE_FIELDS[2]) { reader ->
          Issue.IssueMapper.map(reader)
        }!!
        return IssueEdge(__typename = __typename, cursor = cursor, issue = issue)
      }
    }
  }

  /**
   * When hasNextPage is false, the edges already received are the last in the filtered,
   * index-sorted list.
   */
  public data class PageInfo(
    public val __typename: String = "PageInfo",
    /**
    *true if there are further results to be fetched
    */
    public val hasNextPage: Boolean
  ) {
    public fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeBoolean(RESPONSE_FIELDS[1], hasNextPage)
      }
    }

    /**
     * Only __typename and hasNextPage are requested. No cursors are taken from pageInfo, because
     * they come from the edges instead.
     */
    public companion object PageInfoMapper {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
            responseName = "__typename",
            fieldName = "__typename",
            arguments = null,
            optional = false,
            conditions = null
          ),
        ResponseField.forBoolean(
            responseName = "hasNextPage",
            fieldName = "hasNextPage",
            arguments = null,
            optional = false,
            conditions = null
          )
      )

      /**
       * The boolean is read as nullable and then forced with !! in the constructor call below, so
       * a null or absent flag throws.
       */
      public fun map(reader: ResponseReader): PageInfo {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val hasNextPage = reader.readBoolean(RESPONSE_FIELDS[1])
        return PageInfo(__typename = __typename, hasNextPage = hasNextPage!!)
      }
    }
  }

  /**
   * An issue record as returned per edge. It has an ID-typed id, an integer version, purchase
   * state and an optional preview.
   */
  public data class Issue(
    public val __typename: String = "Issue",
    /**
    *Id of the issue.
    */
    public val id: String,
    public val version: Int,
    public val purchasable: Boolean,
    public val hasContent: Boolean,
    public val purchaseData: PurchaseData,
    /**
    *Indicates if an issue should be deleted on user logout
    */
    public val deleteOnLogout: Boolean,
    public val publicationId: String,
    /**
    *A preview version of this Issue
    */
    public val preview: Preview?
  ) {
    /**
     * Writes all nine fields in the index order of RESPONSE_FIELDS. The reads in IssueMapper.map
     * follow the same order.
     */
    public fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The cast holds because index 1 was built with forCustomType. Moving entries in the array
        // would make it throw a ClassCastException.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeInt(RESPONSE_FIELDS[2], version)
        writer.writeBoolean(RESPONSE_FIELDS[3], purchasable)
        writer.writeBoolean(RESPONSE_FIELDS[4], hasContent)
        writer.writeObject(RESPONSE_FIELDS[5], purchaseData.marshaller())
        writer.writeBoolean(RESPONSE_FIELDS[6], deleteOnLogout)
        writer.writeString(RESPONSE_FIELDS[7], publicationId)
        // When there is no preview, null is passed, so the optional preview field is written as
        // null.
        writer.writeObject(RESPONSE_FIELDS[8], preview?.marshaller())
      }
    }

    public companion object IssueMapper {
      /**
       * Every entry except preview is marked non-optional. Only preview is allowed to be null when
       * the response is read.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
            responseName = "__typename",
            fieldName = "__typename",
            arguments = null,
            optional = false,
            conditions = null
          ),
        ResponseField.forCustomType(
            responseName = "id",
            fieldName = "id",
            arguments = null,
            optional = false,
            scalarType = CustomType.ID,
            conditions = null
          ),
        ResponseField.forInt(
            responseName = "version",
            fieldName = "version",
            arguments = null,
            optional = false,
            conditions = null
          ),
        ResponseField.forBoolean(
            responseName = "purchasable",
            fieldName = "purchasable",
            arguments = null,
            optional = false,
            conditions = null
          ),
        ResponseField.forBoolean(
            responseName = "hasContent",
            fieldName = "hasContent",
            arguments = null,
            optional = false,
            conditions = null
          ),
        ResponseField.forObject(
            responseName = "purchaseData",
            fieldName = "purchaseData",
            arguments = null,
            optional = false,
            conditions = null
          ),
        ResponseField.forBoolean(
            responseName = "deleteOnLogout",
            fieldName = "deleteOnLogout",
            arguments = null,
            optional = false,
            conditions = null
          ),
        ResponseField.forString(
            responseName = "publicationId",
            fieldName = "publicationId",
            arguments = null,
            optional = false,
            conditions = null
          ),
        ResponseField.forObject(
            responseName = "preview",
            fieldName = "preview",
            arguments = null,
            optional = true,
            conditions = null
          )
      )

      /**
       * Reads id through the ID custom type with the default adapters, giving a String. Scalar
       * fields are read as nullable and forced with !! in the constructor call below.
       */
      public fun map(reader: ResponseReader): Issue {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as
            ResponseField.CustomTypeField)!!
        val version = reader.readInt(RESPONSE_FIELDS[2])
        val purchasable = reader.readBoolean(RESPONSE_FIELDS[3])
        val hasContent = reader.readBoolean(RESPONSE_FIELDS[4])
        val purchaseData = reader.readObject<PurchaseData>(RESPONSE_FIELDS[5]) { reader ->
          PurchaseData.PurchaseDataMapper.map(reader)
        }!!
        val deleteOnLogout = reader.readBoolean(RESPONSE_FIELDS[6])
        val publicationId = reader.readString(RESPONSE_FIELDS[7])!!
        // This is the only read without !!, so a null preview becomes a null property rather than
        // an error.
        val preview = reader.readObject<Preview>(RESPONSE_FIELDS[8]) { reader ->
          Preview.PreviewMapper.map(reader)
        }
        // version, purchasable, hasContent and deleteOnLogout each throw here if the server sent
        // null.
        return Issue(__typename = __typename, id = id, version = version!!, purchasable = purchasable!!,
            hasContent = hasContent!!, purchaseData = purchaseData, deleteOnLogout =
            deleteOnLogout!!, publicationId = publicationId, preview = preview)
      }
    }
  }

  /**
   * purchased is a plain flag. purchasedBy lists the purchase options that give access, and it may
   * be empty.
   */
  public data class PurchaseData(
    public val __typename: String = "IssuePurchaseData",
    public val purchased: Boolean,
    /**
    *List of all purchases that give access to this issue
    */
    public val purchasedBy: List<PurchaseOption>
  ) {
    public fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeBoolean(RESPONSE_FIELDS[1], purchased)
        // Each option is written as its rawValue string, the inverse of the safeValueOf conversion
        // used when reading.
        writer.writeList(RESPONSE_FIELDS[2], purchasedBy) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeString(value.rawValue)
          }
        }
      }
    }

    public companion object PurchaseDataMapper {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
            responseName = "__typename",
            fieldName = "__typename",
            arguments = null,
            optional = false,
            conditions = null
          ),
        ResponseField.forBoolean(
            responseName = "purchased",
            fieldName = "purchased",
            arguments = null,
            optional = false,
            conditions = null
          ),
        ResponseField.forList(
            responseName = "purchasedBy",
            fieldName = "purchasedBy",
            arguments = null,
            optional = false,
            conditions = null
          )
      )

      /**
       * The purchasedBy entries arrive as strings inside the list and are converted one by one.
       */
      public fun map(reader: ResponseReader): PurchaseData {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val purchased = reader.readBoolean(RESPONSE_FIELDS[1])
        // Each string goes through PurchaseOption.safeValueOf. A null list or null element throws
        // through the !! and the map, while an empty list is allowed.
        val purchasedBy = reader.readList<PurchaseOption>(RESPONSE_FIELDS[2]) { reader ->
          PurchaseOption.safeValueOf(reader.readString())
        }!!.map { it!! }
        return PurchaseData(__typename = __typename, purchased = purchased!!, purchasedBy =
            purchasedBy)
      }
    }
  }

  /**
   * A smaller record for an issue's preview, holding its own ID-typed id and version.
   */
  public data class Preview(
    public val __typename: String = "PreviewIssue",
    /**
    *Id of the preview issue.
    */
    public val id: String,
    public val version: Int
  ) {
    public fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeInt(RESPONSE_FIELDS[2], version)
      }
    }

    public companion object PreviewMapper {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
            responseName = "__typename",
            fieldName = "__typename",
            arguments = null,
            optional = false,
            conditions = null
          ),
        ResponseField.forCustomType(
            responseName = "id",
            fieldName = "id",
            arguments = null,
            optional = false,
            scalarType = CustomType.ID,
            conditions = null
          ),
        ResponseField.forInt(
            responseName = "version",
            fieldName = "version",
            arguments = null,
            optional = false,
            conditions = null
          )
      )

      /**
       * As in IssueMapper, id goes through the ID custom type with !!, and a null version throws
       * in the constructor call below.
       */
      public fun map(reader: ResponseReader): Preview {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as
            ResponseField.CustomTypeField)!!
        val version = reader.readInt(RESPONSE_FIELDS[2])
        return Preview(__typename = __typename, id = id, version = version!!)
      }
    }
  }

  /**
   * These are shared by all instances: the operation name, and the document, which is minified
   * once when the class loads.
   */
  public companion object {
    private val OPERATION_NAME: OperationName = object : OperationName {
      public override fun name(): String = "IssueSyncQuery"
    }

    /**
     * Each ${'$'} yields a literal dollar sign, so Kotlin does not treat $appInfo as a string
     * template. trimMargin strips the leading pipe markers before minifying. The aliases here,
     * issueEdges for edges and issue for node, must match the responseName entries in the field
     * tables.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |query IssueSyncQuery(${'$'}appInfo: AppInfo!, ${'$'}deviceInfo: DeviceInfo!, ${'$'}authorization: Authorization!, ${'$'}filter: IssueFilter!, ${'$'}after: String) {
        |  catalog(appInfo: ${'$'}appInfo, deviceInfo: ${'$'}deviceInfo, authorization: ${'$'}authorization) {
        |    __typename
        |    issuesConnection(filter: ${'$'}filter, first: 100, after: ${'$'}after, sort: [{index: {direction: ASC}}]) {
        |      __typename
        |      pageInfo {
        |        __typename
        |        hasNextPage
        |      }
        |      issueEdges: edges {
        |        __typename
        |        cursor
        |        issue: node {
        |          __typename
        |          id
        |          version
        |          purchasable
        |          hasContent
        |          purchaseData {
        |            __typename
        |            purchased
        |            purchasedBy
        |          }
        |          deleteOnLogout
        |          publicationId
        |          preview {
        |            __typename
        |            id
        |            version
        |          }
        |        }
        |      }
        |    }
        |  }
        |}
        """.trimMargin()
      )
  }
}
