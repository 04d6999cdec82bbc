/*
 * Represents one GraphQL mutation for the Apollo client that sends app details, device details, an
 * account access token and an assignment mode to the assignLocalPurchases field, and reads back a
 * success flag with an optional error code and message. For the request, the four constructor
 * values go through the variables object into OperationRequestBodyComposer, together with the
 * minified document kept in the companion. For the reply, SimpleOperationResponseParser is handed
 * this operation and reads through DataMapper, then Data.parse, then AssignLocalPurchases.parse.
 * Each parse and marshaller step reads or writes by index into a private fields array, so that
 * array's order ties the steps together.
 */
package com.raltalor.purple.android.catalog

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
import com.raltalor.purple.android.catalog.type.AssignLocalPurchasesError
import com.raltalor.purple.android.catalog.type.AssignmentMode
import com.raltalor.purple.android.catalog.type.DeviceInfo
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The four constructor values are the mutation's variables, and they are also what equals,
 * hashCode and toString use, so two instances built from equal inputs are interchangeable.
 */
class AssignLocalPurchasesMutation(
    val appInfo: AppInfo,
    val deviceInfo: DeviceInfo,
    val accountAccessToken: String,
    val assignmentMode: AssignmentMode
) : Mutation<AssignLocalPurchasesMutation.Data, AssignLocalPurchasesMutation.Data, Operation.Variables> {
    /**
     * Marked transient so JVM serialization skips this field; it holds no state of its own beyond
     * reading the constructor properties.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Writes the two input objects through their own marshallers and the enum as its rawValue
        // string, so the wire form of assignmentMode is the raw text, not the Kotlin constant
        // name.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller.invoke { writer ->
                    writer.writeObject("appInfo", appInfo.marshaller())
                    writer.writeObject("deviceInfo", deviceInfo.marshaller())
                    writer.writeString("accountAccessToken", accountAccessToken)
                    writer.writeString("assignmentMode", assignmentMode.rawValue)
                }
        }

        // Unlike the marshaller, this map keeps the enum and input objects as live values, and the
        // LinkedHashMap keeps the same key order the marshaller uses.
        override fun valueMap(): Map<String, Any> {
            val map = LinkedHashMap<String, Any>()
            map["appInfo"] = appInfo
            map["deviceInfo"] = deviceInfo
            map["accountAccessToken"] = accountAccessToken
            map["assignmentMode"] = assignmentMode
            return map
        }
    }

    override fun name(): OperationName = operationName

    override fun operationId() = "e21b7c7313b96f031f229382b2a7a25caaeb02aca5674979c176e03b2011afc0"

    override fun queryDocument() = document

    /**
     * Data is both the raw and the wrapped type, so no conversion is needed and null passes
     * through.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun variables(): Operation.Variables = variables

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = DataMapper()

    /**
     * The other parse overloads all end here: ByteString input is copied into a new Buffer, and
     * calls without adapters use ScalarTypeAdapters.DEFAULT.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Passes autoPersistQueries = false and withQueryDocument = true, so the default body carries
     * the full query text and does not request automatic persisted queries.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AssignLocalPurchasesMutation) return false

        return appInfo == other.appInfo &&
                deviceInfo == other.deviceInfo &&
                accountAccessToken == other.accountAccessToken &&
                assignmentMode == other.assignmentMode
    }

    /**
     * Combines the same four properties that equals compares, folding each in with the usual
     * multiply-by-31 step, so equal instances always hash alike.
     */
    override fun hashCode(): Int {
        var result = appInfo.hashCode()
        result = 31 * result + deviceInfo.hashCode()
        result = 31 * result + accountAccessToken.hashCode()
        result = 31 * result + assignmentMode.hashCode()
        return result
    }

    override fun toString(): String {
        return "AssignLocalPurchasesMutation(appInfo=$appInfo, deviceInfo=$deviceInfo, " +
                "accountAccessToken=$accountAccessToken, assignmentMode=$assignmentMode)"
    }

    /** Result type for the Data */
    data class AssignLocalPurchases(
        val __typename: String = "AssignLocalPurchasesResult",
        val success: Boolean,
        val errorCode: AssignLocalPurchasesError?,
        val errorMessage: String?
    ) {
        /**
         * Writes in the order of fields; a null errorCode becomes a null string rather than being
         * skipped.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeString(fields[0], __typename)
                writer.writeBoolean(fields[1], success)
                writer.writeString(fields[2], errorCode?.rawValue)
                writer.writeString(fields[3], errorMessage)
            }

        companion object {
            /**
             * Positions matter: index 0 to 3 are shared by marshaller and parse. The fourth
             * argument marks nullability, so __typename and success are required while errorCode
             * and errorMessage may be absent.
             */
            private val fields: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forBoolean("success", "success", null, false, null),
                ResponseField.forEnum("errorCode", "errorCode", null, true, null),
                ResponseField.forString("errorMessage", "errorMessage", null, true, null)
            )

            /**
             * The !! on __typename and success makes a reply missing either field fail with a
             * NullPointerException, while a missing errorCode or errorMessage simply stays null.
             * The enum is read as a string first and only then mapped through safeValueOf.
             */
            fun parse(reader: ResponseReader) = AssignLocalPurchases(
                __typename = reader.readString(fields[0])!!,
                success = reader.readBoolean(fields[1])!!,
                errorCode = reader.readString(fields[2])?.let { AssignLocalPurchasesError.safeValueOf(it) },
                errorMessage = reader.readString(fields[3])
            )
        }
    }

    companion object MutationCompanion {
        /**
         * Built once when the companion loads and shared by every instance; each ${'$'} writes a
         * literal dollar sign so the GraphQL variable names survive Kotlin string templating.
         */
        private val document = QueryDocumentMinifier.minify(
            "mutation AssignLocalPurchasesMutation(${'$'}appInfo: AppInfo!, ${'$'}deviceInfo: DeviceInfo!, ${'$'}accountAccessToken: String!, ${'$'}assignmentMode: AssignmentMode!) {\n" +
                    "  assignLocalPurchases(appInfo: ${'$'}appInfo, deviceInfo: ${'$'}deviceInfo, accountAccessToken: ${'$'}accountAccessToken, assignmentMode: ${'$'}assignmentMode) {\n" +
                    "    __typename\n" +
                    "    success\n" +
                    "    errorCode\n" +
                    "    errorMessage\n" +
                    "  }\n" +
                    "}"
        )

        private val operationName = object : OperationName {
            override fun name(): String {
                return "AssignLocalPurchasesMutation"
            }
        }
    }

    /** Data from the response after executing this GraphQL operation */
    data class Data(
        val assignLocalPurchases: AssignLocalPurchases
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeObject(fields[0], assignLocalPurchases.marshaller())
            }

        companion object {
            /**
             * Each argument is described as a Variable reference that names the operation variable
             * of the same name, rather than a literal value, which matches how the document passes
             * $appInfo and the others.
             */
            private val fields = arrayOf(
                ResponseField.forObject("assignLocalPurchases", "assignLocalPurchases",
                    mapOf(
                        "appInfo" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "appInfo"
                        ),
                        "deviceInfo" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "deviceInfo"
                        ),
                        "accountAccessToken" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "accountAccessToken"
                        ),
                        "assignmentMode" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "assignmentMode"
                        )
                    )
                    , false, null)
            )

            /**
             * The result object is required, so a reply without assignLocalPurchases throws here
             * instead of yielding a Data with a null field.
             */
            fun parse(reader: ResponseReader) = Data(
                assignLocalPurchases = reader.readObject<AssignLocalPurchases>(fields[0]) { reader2 -> AssignLocalPurchases.parse(reader2) }!!
            )
        }
    }

    /**
     * responseFieldMapper creates a new mapper on every call; it keeps no state and only forwards
     * the reader to Data.parse.
     */
    class DataMapper : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data {
            return Data.parse(responseReader)
        }
    }
}
