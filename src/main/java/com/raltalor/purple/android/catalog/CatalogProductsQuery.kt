/*
 * Sends one GraphQL query that asks the catalog, scoped by app, device and authorization inputs,
 * for three connections: issues, app subscriptions and publication products, all filtered by one
 * product id. It then turns the JSON reply into typed objects. The query instance carries the four
 * inputs, exposes them both as a map and through an input marshaller, and hands its query text and
 * identifier to the Apollo request composer. On the way back, a reader walks the reply: Data maps
 * catalog, Catalog maps its three aliased connections in field order, and each connection reads
 * its own typename and then lets a fragment type read the rest of the same object. Each model also
 * has a marshaller that writes it back in the same field order.
 */
package com.raltalor.purple.android.catalog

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
import com.raltalor.purple.android.catalog.fragments.AppSubscriptionsConnectionFields
import com.raltalor.purple.android.catalog.fragments.IssuesConnectionFields
import com.raltalor.purple.android.catalog.fragments.PublicationProductsConnectionFields
import com.raltalor.purple.android.catalog.type.AppInfo
import com.raltalor.purple.android.catalog.type.Authorization
import com.raltalor.purple.android.catalog.type.DeviceInfo
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The four constructor values are the query's only inputs. As a data class, two queries with equal
 * inputs compare equal, and the variables property below, declared in the body, takes no part in
 * equals, hashCode or copy.
 */
data class CatalogProductsQuery(
  val appInfo: AppInfo,
  val deviceInfo: DeviceInfo,
  val authorization: Authorization,
  val productId: String
) : Query<CatalogProductsQuery.Data, CatalogProductsQuery.Data, Operation.Variables> {
  /**
   * Returns the fixed identifier constant from the companion object; nothing here derives it from
   * the query text at runtime.
   */
  override fun operationId(): String = `OPERATION_ID`

  /**
   * The minified text, built once in the companion object, is what goes out whenever a request
   * body includes the document.
   */
  override fun queryDocument(): String = `QUERY_DOCUMENT`

  /**
   * Data serves as both the raw and the wrapped result type, so the parsed value passes through
   * unchanged, null included.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Built once per instance and captures the constructor values. The Transient annotation marks
   * the backing field transient, so Java serialization skips it.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Keys match the variable names declared in QUERY_DOCUMENT and the variableName entries in the
    // RESPONSE_FIELDS argument maps, which refer to variables by these names. No value can be
    // null, because every constructor parameter is non-null.
    override fun valueMap(): Map<String, Any> = mapOf(
      "appInfo" to appInfo,
      "deviceInfo" to deviceInfo,
      "authorization" to authorization,
      "productId" to productId
    )

    // Writes the variables into the request body. Each input object serializes itself through its
    // own marshaller, and productId goes out as a plain string, matching the String! type declared
    // in the query.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeObject("appInfo", appInfo.marshaller())
      writer.writeObject("deviceInfo", deviceInfo.marshaller())
      writer.writeObject("authorization", authorization.marshaller())
      writer.writeString("productId", productId)
    }
  }

  /**
   * Returns the same Variables object on every call rather than building a new one.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * Returns the shared companion object rather than a new one per query.
   */
  override fun name(): OperationName = `OPERATION_NAME`

  /**
   * All four parse overloads end here. SimpleOperationResponseParser receives this query, whose
   * responseFieldMapper supplies Data.map for the data part of the reply, together with the
   * adapters for custom scalar types.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer, which is a BufferedSource, so byte input takes the
   * same path as streamed input.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Both overloads without adapters fall back to ScalarTypeAdapters.DEFAULT.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * When only adapters are given, the body leaves automatic persisted queries off (false) and
   * includes the query text (true). The no-argument overload below uses these same flags with the
   * default adapters.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  /**
   * Lets callers set both flags, for example autoPersistQueries true with withQueryDocument false,
   * and passes them to the composer unchanged.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this,
      autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Each call returns a new mapper that starts reading at the top-level Data object.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
    Data.map(responseReader)
  }

  /**
   * Root of the reply. catalog is non-null, so a reply without it cannot become a Data.
   */
  data class Data(
    val catalog: Catalog
  ) : Operation.Data {
    /**
     * Writes catalog under the same ResponseField that map reads it from, so writing and reading
     * agree on name and arguments.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], catalog.marshaller())
    }

    companion object {
      /**
       * The single field has both its response name and its schema name set to catalog. Each
       * argument map of kind Variable points to a query variable by name instead of holding a
       * literal, so its value comes from this query's variables. The false flag marks the field as
       * not optional. productId is absent here because only the nested connections take it.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("catalog", "catalog", mapOf(
            "appInfo" to mapOf(
              "kind" to "Variable",
              "variableName" to "appInfo"),
            "deviceInfo" to mapOf(
              "kind" to "Variable",
              "variableName" to "deviceInfo"),
            "authorization" to mapOf(
              "kind" to "Variable",
              "variableName" to "authorization")), false, null)
      )

      /**
       * Reads catalog through a nested reader for that object and builds Catalog from it. The !!
       * turns a null catalog into a NullPointerException instead of a Data with a missing field.
       */
      fun map(reader: ResponseReader): Data {
        val catalog = reader.readObject<Catalog>(RESPONSE_FIELDS[0]) { reader ->
            Catalog.map(reader) }!!
        return Data(catalog)
      }
    }
  }

  /**
   * The default typename applies only when a caller omits it; map always passes the value read
   * from the reply.
   */
  data class Catalog(
    val __typename: String = "Catalog",
    val issues: Issues,
    val subscriptions: Subscriptions,
    val publicationProducts: PublicationProducts
  ) {
    /**
     * Writes the four fields in the same order, and under the same ResponseField entries at
     * indices 0 to 3, that map reads them with.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], issues.marshaller())
      writer.writeObject(RESPONSE_FIELDS[2], subscriptions.marshaller())
      writer.writeObject(RESPONSE_FIELDS[3], publicationProducts.marshaller())
    }

    companion object {
      /**
       * Each connection entry pairs the alias used in the reply (first argument) with the schema
       * field it aliases (second argument), as in issues: issuesConnection in QUERY_DOCUMENT. The
       * nested filter map mirrors filter: {productId: {value: $productId}}. With productId "abc",
       * the argument becomes {productId: {value: "abc"}} for all three connections.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("issues", "issuesConnection", mapOf(
            "filter" to mapOf(
              "productId" to mapOf(
                "value" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "productId")))), false, null),
        ResponseField.forObject("subscriptions", "subscriptionsConnection", mapOf(
            "filter" to mapOf(
              "productId" to mapOf(
                "value" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "productId")))), false, null),
        ResponseField.forObject("publicationProducts", "publicationProductsConnection",
            mapOf(
            "filter" to mapOf(
              "productId" to mapOf(
                "value" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "productId")))), false, null)
      )

      /**
       * Reads the fields in RESPONSE_FIELDS order. Every read ends in !!, so a null typename or a
       * null connection throws NullPointerException and no Catalog is returned.
       */
      fun map(reader: ResponseReader): Catalog {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val issues = reader.readObject<Issues>(RESPONSE_FIELDS[1]) { reader ->
            Issues.map(reader) }!!
        val subscriptions = reader.readObject<Subscriptions>(RESPONSE_FIELDS[2]) {
            reader -> Subscriptions.map(reader) }!!
        val publicationProducts =
            reader.readObject<PublicationProducts>(RESPONSE_FIELDS[3]) { reader ->
            PublicationProducts.map(reader) }!!
        return Catalog(__typename, issues, subscriptions, publicationProducts)
      }
    }
  }

  /**
   * Holds the connection's typename and, in fragments, the fields that the IssuesConnectionFields
   * fragment selects on the same JSON object.
   */
  data class Issues(
    val __typename: String = "CatalogIssuesConnection",
    val fragments: Fragments
  ) {
    /**
     * Writes the typename, then lets the fragment write its own fields into the same writer. The
     * fragment's fields therefore sit beside __typename rather than in a nested object.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    /**
     * Has a single member because this selection spreads exactly one fragment.
     */
    data class Fragments(
      val issuesConnectionFields: IssuesConnectionFields
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(issuesConnectionFields.marshaller())
      }

      companion object {
        /**
         * The fragment is read from the current object through this one entry, keyed on
         * __typename.
         */
        val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The !! turns a null fragment result into a NullPointerException instead of producing a
         * Fragments.
         */
        fun map(reader: ResponseReader): Fragments {
          val issuesConnectionFields =
              reader.readFragment<IssuesConnectionFields>(RESPONSE_FIELDS[0]) { reader ->
              IssuesConnectionFields.map(reader) }!!
          return Fragments(issuesConnectionFields)
        }
      }
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false,
            null)
      )

      /**
       * Reads __typename with entry 0, then builds the fragment wrapper from the same reader.
       */
      fun map(reader: ResponseReader): Issues {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Runs on the same reader after the typename read, with no nested reader, so the
        // fragment's fields come from this connection object itself.
        val fragments = Fragments.map(reader)
        return Issues(__typename, fragments)
      }
    }
  }

  /**
   * Has the same layout as Issues: a typename plus the AppSubscriptionsConnectionFields fragment,
   * read from the same object.
   */
  data class Subscriptions(
    val __typename: String = "CatalogAppSubscriptionsConnection",
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    /**
     * Wraps the single subscriptions fragment, in the same way as the issues wrapper.
     */
    data class Fragments(
      val appSubscriptionsConnectionFields: AppSubscriptionsConnectionFields
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(appSubscriptionsConnectionFields.marshaller())
      }

      companion object {
        val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        fun map(reader: ResponseReader): Fragments {
          val appSubscriptionsConnectionFields =
              reader.readFragment<AppSubscriptionsConnectionFields>(RESPONSE_FIELDS[0]) {
              reader -> AppSubscriptionsConnectionFields.map(reader) }!!
          return Fragments(appSubscriptionsConnectionFields)
        }
      }
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename",
            null, false, null)
      )

      /**
       * Reads the typename first, then hands the same reader to Fragments.map, as Issues.map does.
       */
      fun map(reader: ResponseReader): Subscriptions {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.map(reader)
        return Subscriptions(__typename, fragments)
      }
    }
  }

  /**
   * Has the same layout again, this time for the PublicationProductsConnectionFields fragment.
   */
  data class PublicationProducts(
    val __typename: String = "CatalogPublicationProductsConnection",
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    /**
     * Wraps the single publication products fragment.
     */
    data class Fragments(
      val publicationProductsConnectionFields: PublicationProductsConnectionFields
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(publicationProductsConnectionFields.marshaller())
      }

      companion object {
        val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename",
              null)
        )

        fun map(reader: ResponseReader): Fragments {
          val publicationProductsConnectionFields =
              reader.readFragment<PublicationProductsConnectionFields>(RESPONSE_FIELDS[0]) {
              reader -> PublicationProductsConnectionFields.map(reader) }!!
          return Fragments(publicationProductsConnectionFields)
        }
      }
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename",
            null, false, null)
      )

      /**
       * Reads the typename, then the fragment from the same reader. A null typename throws
       * NullPointerException through the !!.
       */
      fun map(reader: ResponseReader): PublicationProducts {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.map(reader)
        return PublicationProducts(__typename, fragments)
      }
    }
  }

  companion object {
    /**
     * Kotlin raw strings have no backslash escapes, so each ${'$'} inserts a literal dollar sign
     * for a GraphQL variable. trimMargin strips everything up to and including each leading bar,
     * and QueryDocumentMinifier then compacts the text once, when the companion object is
     * initialized. The document holds the operation plus every fragment it spreads, including
     * ConnectionFields, which each of the three connection fragments spreads. Every instance
     * shares this text.
     */
    val `QUERY_DOCUMENT`: String = (QueryDocumentMinifier.minify("""
          |query CatalogProductsQuery(${'$'}appInfo: AppInfo!, ${'$'}deviceInfo: DeviceInfo!, ${'$'}authorization: Authorization!, ${'$'}productId: String!) {
          |  catalog(appInfo: ${'$'}appInfo, deviceInfo: ${'$'}deviceInfo, authorization: ${'$'}authorization) {
          |    __typename
          |    issues: issuesConnection(filter: {productId: {value: ${'$'}productId}}) {
          |      __typename
          |      ...IssuesConnectionFields
          |    }
          |    subscriptions: subscriptionsConnection(filter: {productId: {value: ${'$'}productId}}) {
          |      __typename
          |      ...AppSubscriptionsConnectionFields
          |    }
          |    publicationProducts: publicationProductsConnection(filter: {productId: {value: ${'$'}productId}}) {
          |      __typename
          |      ...PublicationProductsConnectionFields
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
          |fragment AppSubscriptionsConnectionFields on CatalogAppSubscriptionsConnection {
          |  __typename
          |  ...ConnectionFields
          |  edges {
          |    __typename
          |    cursor
          |    subscription: node {
          |      __typename
          |      ...AppSubscriptionMetadataFields
          |      publicationSubscriptions {
          |        __typename
          |        id
          |        publication {
          |          __typename
          |          id
          |        }
          |        unlocksAllContentDuringPeriod
          |      }
          |    }
          |  }
          |}
          |fragment AppSubscriptionMetadataFields on AppSubscription {
          |  __typename
          |  id
          |  name
          |  description
          |  type
          |  duration
          |  hidden
          |  productId
          |  purchased
          |  additionalUnlocks {
          |    __typename
          |    count
          |    unit
          |  }
          |  eligibilityInfo {
          |    __typename
          |    trial
          |    introductoryPricing
          |    discountOffers
          |  }
          |  currentReceiptInfo {
          |    __typename
          |    isTrialPeriod
          |    isIntroOfferPeriod
          |    expirationDate
          |    autoResumeDate
          |    autoRenewing
          |  }
          |  historicReceiptInfo {
          |    __typename
          |    hadPurchased
          |    hadTrial
          |    hadIntroductoryPricing
          |  }
          |  thumbnails {
          |    __typename
          |    kind
          |    url
          |  }
          |  properties {
          |    __typename
          |    key
          |    value
          |  }
          |}
          |fragment PublicationProductsConnectionFields on CatalogPublicationProductsConnection {
          |  __typename
          |  ...ConnectionFields
          |  edges {
          |    __typename
          |    cursor
          |    publicationProduct: node {
          |      __typename
          |      ...PublicationProductMetadataFields
          |      publications {
          |        __typename
          |        id
          |        publication {
          |          __typename
          |          id
          |        }
          |        totalCount
          |        unlockableIssues {
          |          __typename
          |          id
          |          name
          |          publicationDate
          |          productId
          |          publicationId
          |          thumbnails {
          |            __typename
          |            kind
          |            url
          |          }
          |        }
          |      }
          |    }
          |  }
          |}
          |fragment PublicationProductMetadataFields on PublicationProduct {
          |  __typename
          |  id
          |  name
          |  description
          |  type
          |  hidden
          |  productId
          |  purchased
          |  orderIndex
          |  includesLatestIssue
          |  thumbnails {
          |    __typename
          |    kind
          |    url
          |  }
          |  properties {
          |    __typename
          |    key
          |    value
          |  }
          |}
        """.trimMargin())
    )

    /**
     * The fixed string returned by operationId(). As a compile-time constant, it is inlined
     * wherever Kotlin code references it.
     */
    const val `OPERATION_ID`: String =
        "4362d9ca0649da97c85e39f88dafbd17211959b5355b139883a470a53b2cfcc5"

    /**
     * One object shared by all instances. The name it returns is the operation name written in
     * QUERY_DOCUMENT.
     */
    val `OPERATION_NAME`: OperationName = object : OperationName {
      override fun name(): String = "CatalogProductsQuery"
    }
  }
}
