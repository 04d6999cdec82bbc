/*
 * Sends a GraphQL mutation that submits a list of Google Play receipts, together with app, device
 * and authorization inputs, and turns the server's reply into typed Kotlin objects. The outer
 * class holds the input values. Its variables object exposes them both as a map and through a
 * marshaller, and the composeRequestBody overloads pass the mutation to Apollo's request composer.
 * On the way back, every parse overload ends in SimpleOperationResponseParser, with the mapper
 * from responseFieldMapper building Data, Data building GooglePlayReceipts, and that building each
 * Receipt from the same reader. Each nested class also has a marshaller that writes its values
 * back out under the same field descriptors it reads with.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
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
import com.raltalor.purple.android.catalog.type.AppInfo
import com.raltalor.purple.android.catalog.type.Authorization
import com.raltalor.purple.android.catalog.type.CatalogPurchaseFilter
import com.raltalor.purple.android.catalog.type.DeviceInfo
import com.raltalor.purple.android.catalog.type.GooglePlayReceipt
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Two mutations with equal constructor values compare equal. consumeOptions defaults to
 * Input.absent(), which leaves it out of both the variable map and the written variables.
 */
data class GooglePlayReceiptMutation(
  val appInfo: AppInfo,
  val deviceInfo: DeviceInfo,
  val authorization: Authorization,
  val receipts: List<GooglePlayReceipt>,
  val consumeOptions: Input<CatalogPurchaseFilter> = Input.absent()
) : Mutation<GooglePlayReceiptMutation.Data, GooglePlayReceiptMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = OPERATION_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a new okio Buffer so the ByteString path reuses the BufferedSource
   * parser.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Without explicit adapters, ScalarTypeAdapters.DEFAULT is used, so only the default scalar
   * adapters apply.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Fixed to autoPersistQueries = false and withQueryDocument = true, in the argument order of the
   * three-argument overload below.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    this, autoPersistQueries, withQueryDocument, scalarTypeAdapters
  )

  /**
   * Maps the top-level reader into Data. A reply without the googlePlayReceipts object makes
   * Data.invoke throw.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
    Data(responseReader)
  }

  override fun variables(): Operation.Variables = variables

  @Transient
  private val variables = object : Operation.Variables() {

    // Builds a new map on each call, so changes a caller makes to it never reach the mutation.
    override fun valueMap(): Map<String, Any?> {
      return mutableMapOf<String, Any?>().apply {
        put("appInfo", appInfo)
        put("deviceInfo", deviceInfo)
        put("authorization", authorization)
        put("receipts", receipts)
        // Input.absent() is not defined and gets no key. A defined input whose value is null is
        // still put, mapped to null.
        if (consumeOptions.defined) {
          put("consumeOptions", consumeOptions.value)
        }
      }
    }

    // The four required inputs are written first, each through its own marshaller, which
    // serializes the nested fields.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeObject("appInfo", appInfo.marshaller())
      writer.writeObject("deviceInfo", deviceInfo.marshaller())
      writer.writeObject("authorization", authorization.marshaller())
      // The list is written even when receipts is empty; forEach then adds no items.
      writer.writeList("receipts") { listItemWriter ->
        receipts.forEach { it ->
          listItemWriter.writeObject(it.marshaller())
        }
      }
      // Same rule as in valueMap. When consumeOptions is defined but null, the null-safe call
      // passes a null marshaller to writeObject.
      if (consumeOptions.defined) {
        writer.writeObject("consumeOptions", consumeOptions.value?.marshaller())
      }
    }
  }

  /**
   * Returns data unchanged, since the mutation's raw and wrapped data types are both Data.
   */
  override fun wrapData(data: Data?): Data? = data

  companion object {
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GooglePlayReceiptMutation"
    }

    /**
     * Minified once when the companion object loads. The variable names inside must match the keys
     * used in valueMap, in the marshaller and in the argument maps of Data.FIELDS.
     */
    private val OPERATION_DOCUMENT: String = QueryDocumentMinifier.minify(
      "mutation GooglePlayReceiptMutation(\$appInfo: AppInfo!, \$deviceInfo: DeviceInfo!, \$authorization: Authorization!, \$receipts: [GooglePlayReceipt!]!, \$consumeOptions: ConsumeOptions) {\n  googlePlayReceipts(appInfo: \$appInfo, deviceInfo: \$deviceInfo, authorization: \$authorization, receipts: \$receipts, consumeOptions: \$consumeOptions) {\n    __typename\n    hasErrors\n    receipts {\n      __typename\n      purchaseTokenHash\n      success\n    }\n  }\n}"
    )

    /**
     * Returned by operationId().
     */
    const val OPERATION_ID: String = "32b494937ad7428f4edb0d4fedec0159d71e747c47fcb756ad51521d1d40cd32"
  }

  data class Data(
    val googlePlayReceipts: GooglePlayReceipts
  ) : Operation.Data {
    /**
     * Writes the single object field under the same descriptor that invoke reads with.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(FIELDS[0], googlePlayReceipts.marshaller())
    }

    companion object {
      /**
       * The single descriptor maps every argument to a variable reference, so the argument values
       * come from the request variables. The false marks the field as not optional.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(
          "googlePlayReceipts",
          "googlePlayReceipts",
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
            ),
            "receipts" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "receipts"
            ),
            "consumeOptions" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "consumeOptions"
            )
          ),
          false,
          null
        )
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // The !! throws a NullPointerException if the reply holds null for googlePlayReceipts.
        val googlePlayReceipts = readObject<GooglePlayReceipts>(FIELDS[0]) { reader ->
          GooglePlayReceipts(reader)
        }!!
        Data(
          googlePlayReceipts = googlePlayReceipts
        )
      }
    }
  }

  /**
   * The __typename default only applies when the object is built in code. When read from a reply,
   * it holds whatever string the server sent.
   */
  data class GooglePlayReceipts(
    val __typename: String = "GooglePlayReceiptsResult",
    val hasErrors: Boolean,
    val receipts: List<Receipt>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeBoolean(FIELDS[1], hasErrors)
      // value is the receipts list passed in, and each Receipt is written through its own
      // marshaller.
      writer.writeList(FIELDS[2], receipts) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
    }

    companion object {
      /**
       * The order of the descriptors sets the indices that marshaller and invoke use: 0 for
       * __typename, 1 for hasErrors, 2 for receipts.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("hasErrors", "hasErrors", null, false, null),
        ResponseField.forList("receipts", "receipts", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): GooglePlayReceipts = reader.run {
        val __typename = readString(FIELDS[0])!!
        val hasErrors = readBoolean(FIELDS[1])!!
        // Each list item is read as a Receipt object. The !! on the list and on each item means a
        // null list or null entry throws, so receipts never holds nulls. Example: a reply with two
        // receipt objects yields two Receipt values in the same order.
        val receipts = readList<Receipt>(FIELDS[2]) { reader ->
          reader.readObject<Receipt> { reader ->
            Receipt(reader)
          }
        }!!.map { it!! }
        GooglePlayReceipts(
          __typename = __typename,
          hasErrors = hasErrors,
          receipts = receipts
        )
      }
    }
  }

  data class Receipt(
    val __typename: String = "ValidatedGooglePlayReceipt",
    val purchaseTokenHash: String,
    val success: Boolean
  ) {
    /**
     * Writes the three values under FIELDS indices 0 to 2, the same descriptors invoke reads with.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], purchaseTokenHash)
      writer.writeBoolean(FIELDS[2], success)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("purchaseTokenHash", "purchaseTokenHash", null, false, null),
        ResponseField.forBoolean("success", "success", null, false, null)
      )

      /**
       * Each read followed by !! throws if the server omits the value or sends null, so a Receipt
       * is only built with all three values present.
       */
      operator fun invoke(reader: ResponseReader): Receipt = reader.run {
        val __typename = readString(FIELDS[0])!!
        val purchaseTokenHash = readString(FIELDS[1])!!
        val success = readBoolean(FIELDS[2])!!
        Receipt(
          __typename = __typename,
          purchaseTokenHash = purchaseTokenHash,
          success = success
        )
      }
    }
  }
}
