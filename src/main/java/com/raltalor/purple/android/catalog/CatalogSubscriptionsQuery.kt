/*
 * Describes one GraphQL query that asks for a catalog's subscription connection and turns the JSON
 * reply into typed Kotlin objects, using the Apollo runtime. The constructor values become the
 * request variables through the private variables object. The request body is built from the
 * minified query document, which is held once in the companion. When the reply comes back, parse
 * hands it to the Apollo parser. The parser calls DataResponseMapper, which walks down Data,
 * Catalog, SubscriptionsConnection and Fragments. In each nested type, marshaller and map index
 * the same RESPONSE_FIELDS array, so the array order must stay in step with both methods.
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
import com.raltalor.purple.android.catalog.fragments.AppSubscriptionsConnectionFields
import com.raltalor.purple.android.catalog.type.AppInfo
import com.raltalor.purple.android.catalog.type.Authorization
import com.raltalor.purple.android.catalog.type.DeviceInfo
import com.raltalor.purple.android.catalog.type.SubscriptionFilter
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The three required inputs are always sent. filter, first and after default to Input.absent(),
 * which leaves them out of the request entirely; this is different from sending them as null.
 */
data class CatalogSubscriptionsQuery(
  val appInfo: AppInfo,
  val deviceInfo: DeviceInfo,
  val authorization: Authorization,
  val filter: Input<SubscriptionFilter> = Input.absent(),
  val first: Input<Int> = Input.absent(),
  val after: Input<String> = Input.absent()
) : Query<CatalogSubscriptionsQuery.Data, CatalogSubscriptionsQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Data is both the raw result type and the wrapped result type, so the parsed data is returned
   * unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Returns the same variables object, which is built once per query instance.
   */
  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = DataResponseMapper()

  /**
   * The parser calls back into responseFieldMapper() to build Data from the reply and wraps the
   * result in a Response.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a new okio Buffer so that both input forms share the BufferedSource
   * parsing path.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Passes autoPersistQueries false and withQueryDocument true, matching the parameter order of
   * the three-argument overload, so the body carries the full query text.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Required keys are always added. An optional key is added only when its Input is defined, so
    // a defined Input holding null adds the key with a null value. For example, first defined as
    // 20 with filter and after absent gives four keys.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["appInfo"] = appInfo
      result["deviceInfo"] = deviceInfo
      result["authorization"] = authorization
      if (filter.defined) {
        result["filter"] = filter.value
      }
      if (first.defined) {
        result["first"] = first.value
      }
      if (after.defined) {
        result["after"] = after.value
      }
      return result
    }

    // Follows the same defined checks and the same key names as valueMap, so the map and the
    // written JSON agree. A defined filter holding null passes a null marshaller to writeObject.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeObject("appInfo", appInfo.marshaller())
      writer.writeObject("deviceInfo", deviceInfo.marshaller())
      writer.writeObject("authorization", authorization.marshaller())
      if (filter.defined) {
        writer.writeObject("filter", filter.value?.marshaller())
      }
      if (first.defined) {
        writer.writeInt("first", first.value)
      }
      if (after.defined) {
        writer.writeString("after", after.value)
      }
    }
  }

  /**
   * Data from the response after executing this GraphQL operation
   */
  data class Data(
    val catalog: Catalog
  ) : Operation.Data {
    /**
     * Writes catalog under RESPONSE_FIELDS[0], the same entry that map reads from.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], catalog.marshaller())
    }

    companion object DataMapper {
      /**
       * A single non-nullable field, catalog. Its three arguments are bound to the variables of
       * the same names rather than to literal values.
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
          ),
          false,
          null
        )
      )

      /**
       * The !! turns a missing catalog object into a NullPointerException instead of returning
       * Data with a null field.
       */
      fun map(reader: ResponseReader): Data {
        return Data(reader.readObject<Catalog>(
            RESPONSE_FIELDS[0]) { reader ->
            Catalog.CatalogMapper.map(reader)
          }!!
        )
      }
    }
  }

  data class Catalog(
    val __typename: String = "Catalog",
    val subscriptionsConnection: SubscriptionsConnection
  ) {
    /**
     * Writes __typename first and then the connection, using indexes 0 and 1 to match the reads in
     * map.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], subscriptionsConnection.marshaller())
    }

    companion object CatalogMapper {
      /**
       * Index 0 holds the typename and index 1 holds the connection field, which passes filter,
       * first and after as variable references.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject(
          "subscriptionsConnection",
          "subscriptionsConnection",
          mapOf<String, Any>(
            "filter" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "filter"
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
       * Both reads use !!, so a null typename or a null connection fails here with a
       * NullPointerException.
       */
      fun map(reader: ResponseReader): Catalog {
        return Catalog(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readObject<SubscriptionsConnection>(RESPONSE_FIELDS[1]) { reader ->
            SubscriptionsConnection.SubscriptionsConnectionMapper.map(reader)
          }!!
        )
      }
    }
  }

  data class SubscriptionsConnection(
    val __typename: String = "CatalogAppSubscriptionsConnection",
    val fragments: Fragments
  ) {
    /**
     * The fragment is marshalled into the same writer, so its fields are written at this object's
     * level and not nested under a key of their own.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object SubscriptionsConnectionMapper {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Fragments are read from the same reader as the typename, because fragment fields sit on
       * the same JSON object.
       */
      fun map(reader: ResponseReader): SubscriptionsConnection {
        return SubscriptionsConnection(
          reader.readString(RESPONSE_FIELDS[0])!!,
          Fragments.FragmentsMapper.map(reader)
        )
      }
    }

    data class Fragments(
      val appSubscriptionsConnectionFields: AppSubscriptionsConnectionFields
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(appSubscriptionsConnectionFields.marshaller())
      }

      companion object FragmentsMapper {
        /**
         * The fragment entry is keyed on __typename.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * readFragment delegates to the fragment type's map; the !! throws a NullPointerException
         * if the reader returns null for the fragment.
         */
        fun map(reader: ResponseReader): Fragments {
          val appSubscriptionsConnectionFields = reader.readFragment<AppSubscriptionsConnectionFields>(RESPONSE_FIELDS[0]) { reader ->
              AppSubscriptionsConnectionFields.map(reader)
            }!!

          return Fragments(
          appSubscriptionsConnectionFields
          )
        }
      }
    }
  }

  /**
   * Gives Apollo a ResponseFieldMapper instance that forwards to the Data companion's map.
   */
  class DataResponseMapper : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data.DataMapper.map(responseReader)
  }

  companion object QueryCompanion {
    /**
     * The query document to execute for this operation.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |query CatalogSubscriptionsQuery(${'$'}appInfo: AppInfo!, ${'$'}deviceInfo: DeviceInfo!, ${'$'}authorization: Authorization!, ${'$'}filter: SubscriptionFilter, ${'$'}first: Int, ${'$'}after: String) {
        |  catalog(appInfo: ${'$'}appInfo, deviceInfo: ${'$'}deviceInfo, authorization: ${'$'}authorization) {
        |    __typename
        |    subscriptionsConnection(filter: ${'$'}filter, first: ${'$'}first, after: ${'$'}after) {
        |      __typename
        |      ...AppSubscriptionsConnectionFields
        |    }
        |  }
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
        |fragment ConnectionFields on Connection {
        |  __typename
        |  pageInfo {
        |    __typename
        |    hasNextPage
        |  }
        |  totalCount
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
        """.trimMargin()
    )

    /**
     * The unique identifier for this operation.
     */
    private val OPERATION_ID: String = "4b3f2f0f6cc6e0108d2d3dabe56da5a3e337044cceba49cfce250a59efadffa1"

    /**
     * The name used to identify this GraphQL operation.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      // Returns the same name that the query keyword declares in the document.
      override fun name(): String = "CatalogSubscriptionsQuery"
    }
  }
}
