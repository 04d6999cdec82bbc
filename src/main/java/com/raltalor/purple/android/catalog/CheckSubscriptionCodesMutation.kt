/*
 * Describes one GraphQL mutation for the Apollo client that sends app info, device info and a list
 * of subscription codes, and reads back a validity flag for each code. The variables object
 * supplies its values both as a map and through a marshaller that writes them to the request, and
 * composeRequestBody pairs them with the query document. Responses are parsed by
 * SimpleOperationResponseParser using the responseFieldMapper. Data, SubscriptionCodes and Code
 * each read their fields by index into their own RESPONSE_FIELDS array and write them back through
 * matching marshallers.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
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
import com.raltalor.purple.android.catalog.type.AppInfo
import com.raltalor.purple.android.catalog.type.DeviceInfo
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

public data class CheckSubscriptionCodesMutation(
  public val appInfo: AppInfo,
  public val deviceInfo: DeviceInfo,
  public val subscriptionCodes: List<String>
) : Mutation<CheckSubscriptionCodesMutation.Data, CheckSubscriptionCodesMutation.Data,
    Operation.Variables> {
  @Transient
  private val variables: Operation.Variables =
      object : Operation.Variables() {
        // Keys match the variable names declared in QUERY_DOCUMENT, so renaming one requires
        // renaming the other.
        override fun valueMap() = mutableMapOf<String, Any>().apply {
          this["appInfo"] = appInfo
          this["deviceInfo"] = deviceInfo
          this["subscriptionCodes"] = subscriptionCodes
        }

        override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
          override fun marshal(writer: InputFieldWriter) {
            writer.writeObject("appInfo", appInfo.marshaller())
            writer.writeObject("deviceInfo", deviceInfo.marshaller())
            // Each code is written as a plain string, matching the [String!]! type in the
            // document; an empty list is written as an empty list.
            writer.writeList("subscriptionCodes") { listItemWriter ->
              subscriptionCodes.forEach { _item ->
                listItemWriter.writeString(_item)
              }
            }
          }
        }
      }

  /**
   * Fixed identifier returned as is; it is not derived from the query text at runtime.
   */
  public override fun operationId(): String =
      "8db71acdaaef306cba66431b33cc3d2acb12beba174f4a0c2e0c7777ed615dab"

  public override fun queryDocument(): String = QUERY_DOCUMENT

  public override fun wrapData(data: Data?): Data? = data

  public override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
    Data(responseReader)
  }

  public override fun variables(): Operation.Variables = variables

  public override fun name(): OperationName = OPERATION_NAME

  /**
   * Every parse overload ends here: ByteString input is first copied into a Buffer, and the
   * overloads without adapters use ScalarTypeAdapters.DEFAULT.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Defaults to autoPersistQueries false and withQueryDocument true, so the full query text goes
   * in the body.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  public override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  public data class Data(
    public val subscriptionCodes: SubscriptionCodes
  ) : Operation.Data {
    public override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], subscriptionCodes.marshaller())
    }

    public companion object {
      /**
       * The server argument named codes is bound to the variable subscriptionCodes, as in the
       * document; the false marks the field as not optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject(
            "subscriptionCodes",
            "subscriptionCodes",
            mapOf("appInfo" to mapOf("kind" to "Variable", "variableName" to "appInfo"),
                    "deviceInfo" to mapOf("kind" to "Variable", "variableName" to "deviceInfo"),
                    "codes" to mapOf("kind" to "Variable", "variableName" to "subscriptionCodes")),
              false,
              null
          )
              )

      public operator fun invoke(reader: ResponseReader): Data = reader.run {
        // The !! throws a NullPointerException if the response has no subscriptionCodes object.
        val subscriptionCodes = readObject<SubscriptionCodes>(RESPONSE_FIELDS[0]) { reader ->
          SubscriptionCodes(reader)
        }!!

        Data(
            subscriptionCodes = subscriptionCodes
        )
      }
    }
  }

  public data class SubscriptionCodes(
    public val __typename: String = "SubscriptionCodesResult",
    public val codes: List<Code>
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Each Code is written as a nested object through its own marshaller; a null list writes no
      // items.
      writer.writeList(RESPONSE_FIELDS[1], codes) { _list, listItemWriter ->
        _list?.forEach { _item ->
          listItemWriter.writeObject(_item.marshaller())
        }
      }
    }

    public companion object {
      /**
       * Indices into this array are shared by marshaller and invoke, so the order here must stay
       * __typename, then codes.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("codes", "codes", null, false, null)
              )

      public operator fun invoke(reader: ResponseReader): SubscriptionCodes = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // Each list element is read as a Code object; the trailing !! calls throw if the list
        // itself or any element is null, while an empty list gives empty codes.
        val codes = readList<Code>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<Code>() { reader ->
            Code(reader)
          }
        }!!.map { it!! }
        SubscriptionCodes(
          __typename = __typename,
          codes = codes
        )
      }
    }
  }

  public data class Code(
    public val __typename: String = "SubscriptionCodeResult",
    public val code: String,
    public val valid: Boolean
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], code)
      writer.writeBoolean(RESPONSE_FIELDS[2], valid)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("code", "code", null, false, null),
          ResponseField.forBoolean("valid", "valid", null, false, null)
              )

      /**
       * Reads the three fields in array order; a missing code or valid value makes the matching !!
       * throw.
       */
      public operator fun invoke(reader: ResponseReader): Code = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val code = readString(RESPONSE_FIELDS[1])!!
        val valid = readBoolean(RESPONSE_FIELDS[2])!!
        Code(
          __typename = __typename,
          code = code,
          valid = valid
        )
      }
    }
  }

  public companion object {
    /**
     * The ${'$'} pieces put a literal dollar sign into the raw string, and trimMargin removes
     * everything up to each | before the text is minified.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
        |mutation CheckSubscriptionCodesMutation(${'$'}appInfo: AppInfo!, ${'$'}deviceInfo: DeviceInfo!, ${'$'}subscriptionCodes: [String!]!) {
        |  subscriptionCodes(appInfo: ${'$'}appInfo, deviceInfo: ${'$'}deviceInfo, codes: ${'$'}subscriptionCodes) {
        |    __typename
        |    codes {
        |      __typename
        |      code
        |      valid
        |    }
        |  }
        |}
        """.trimMargin())

    /**
     * Returns the same name as the mutation in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      public override fun name(): String {
        return "CheckSubscriptionCodesMutation"
      }
    }
  }
}
