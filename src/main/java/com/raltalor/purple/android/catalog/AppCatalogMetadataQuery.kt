/*
 * Describes one GraphQL query for the Apollo client. It sends three input objects as variables and
 * reads back a catalog object holding a type name and a list of active purchase options. On the
 * request side, the variables object writes each input under its GraphQL variable name, and
 * OperationRequestBodyComposer combines those with the query document or the operation id. On the
 * response side, parse goes through SimpleOperationResponseParser to CatalogMapper, then Data.map,
 * then Catalog.map, with each level reading fields through the ResponseField descriptors in its
 * own FIELDS array. The marshallers on Data and Catalog walk the same descriptors to write parsed
 * values back out as response fields.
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
import com.raltalor.purple.android.catalog.type.AppInfo
import com.raltalor.purple.android.catalog.type.Authorization
import com.raltalor.purple.android.catalog.type.DeviceInfo
import com.raltalor.purple.android.catalog.type.PurchaseOption
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

class AppCatalogMetadataQuery(
    val appInfo: AppInfo,
    val deviceInfo: DeviceInfo,
    val authorization: Authorization
) : Query<AppCatalogMetadataQuery.Data, AppCatalogMetadataQuery.Data, Operation.Variables> {

    /**
     * Fixed identifier that stands in for the document when the request body is composed for
     * persisted queries; treat it as an opaque value.
     */
    override fun operationId(): String =
        "9655f47e62c4dbbed94f5c807f2f0e45c00fd98f58b9135057db71256dc4b2ac"

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * The JSON body is read and each data field is handed to the mapper from responseFieldMapper;
     * a GraphQL errors list in the body comes back inside the returned Response.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in a fresh okio Buffer so the byte form takes the same streaming path as the
     * source form.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * The overloads without adapters fall back to ScalarTypeAdapters.DEFAULT; the response fields
     * of this query are only a string, a list and an object.
     */
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * The flags are autoPersistQueries then withQueryDocument, so the default body skips automatic
     * persisted queries and always includes the full query document.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * Returns the single variables object built with the instance, not a new one per call.
     */
    override fun variables(): Operation.Variables = variables

    /**
     * CatalogMapper has no fields, so a new one per call carries no state between parses.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = CatalogMapper()

    /**
     * Data is already the public result type, so nothing is converted.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Only the three inputs are compared, so two queries built from equal inputs are equal;
     * hashCode combines the same fields in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return when (other) {
            is AppCatalogMetadataQuery -> {
                appInfo == other.appInfo &&
                        deviceInfo == other.deviceInfo &&
                        authorization == other.authorization
            }

            else -> false
        }
    }

    /**
     * Example: if the three hashes are 1, 2 and 3, result goes 1, then 31*1+2 = 33, then 31*33+3 =
     * 1026.
     */
    override fun hashCode(): Int {
        var result = appInfo.hashCode()
        result = 31 * result + deviceInfo.hashCode()
        result = 31 * result + authorization.hashCode()
        return result
    }

    override fun toString(): String {
        return "AppCatalogMetadataQuery(appInfo=$appInfo, deviceInfo=$deviceInfo, authorization=$authorization)"
    }

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {

        override fun marshaller(): InputFieldMarshaller {
            // Each key passed to writeObject has to match a $-variable declared in QUERY_DOCUMENT,
            // or the variable will not line up with the document.
            return InputFieldMarshaller { writer ->
                writer.writeObject("appInfo", appInfo.marshaller())
                writer.writeObject("deviceInfo", deviceInfo.marshaller())
                writer.writeObject("authorization", authorization.marshaller())
            }
        }

        // Uses the same three names but maps them to the raw input objects rather than their
        // marshalled form; a fresh map is built on each call.
        override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
            put("appInfo", appInfo)
            put("deviceInfo", deviceInfo)
            put("authorization", authorization)
        }
    }

    /**
     * Root of the response; catalog is non-null because its descriptor is marked non-optional and
     * map forces it with !!.
     */
    class Data(val catalog: Catalog) : Operation.Data {

        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeObject(FIELDS[0], catalog.marshaller())
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            return when (other) {
                is Data -> {
                    catalog == other.catalog
                }

                else -> false
            }
        }

        override fun hashCode(): Int = catalog.hashCode()

        override fun toString(): String {
            return "Data(catalog=$catalog)"
        }

        companion object {

            /**
             * Each argument entry of kind Variable binds a catalog argument to the query variable
             * of the same name; false marks the field as non-optional, and null means it has no
             * conditions.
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
             * If catalog is absent or null, the !! throws, so such a response fails mapping
             * instead of producing a Data without a catalog.
             */
            fun map(reader: ResponseReader): Data {
                return Data(catalog = reader.readObject<Catalog>(FIELDS[0]) { Catalog.map(it) }!!)
            }
        }
    }

    /**
     * typename defaults to "Catalog" only for instances built in code; a parsed instance takes
     * whatever __typename the response holds, and equals compares it.
     */
    class Catalog(
        val typename: String = "Catalog",
        val activePurchases: List<PurchaseOption>
    ) {

        /**
         * Writes the fields in FIELDS order, and each purchase option goes out as its rawValue
         * string, the reverse of the safeValueOf step in map.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(FIELDS[0], typename)
            writer.writeList(FIELDS[1], activePurchases) { value, listItemWriter ->
                value?.forEach {
                    listItemWriter.writeString(it.rawValue)
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            return when (other) {
                is Catalog -> {
                    typename == other.typename &&
                            activePurchases == other.activePurchases
                }

                else -> false
            }
        }

        override fun hashCode(): Int {
            var result = typename.hashCode()
            result = 31 * result + activePurchases.hashCode()
            return result
        }

        override fun toString(): String {
            return "Catalog(__typename=$typename, activePurchases=$activePurchases)"
        }

        companion object {

            /**
             * Order matters: marshaller and map both index this array, using 0 for __typename and
             * 1 for activePurchases.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("activePurchases", "activePurchases", null, false, null)
            )

            /**
             * Each list item is read as a string and converted with PurchaseOption.safeValueOf.
             * The outer !! throws if the list is absent, and the inner !! throws on any null item,
             * so the result is never null and never holds nulls.
             */
            fun map(reader: ResponseReader): Catalog {
                return Catalog(
                    typename = reader.readString(FIELDS[0])!!,
                    activePurchases = reader.readList(FIELDS[1]) {
                        PurchaseOption.safeValueOf(it.readString())
                    }!!.map { it!! }
                )
            }
        }
    }

    companion object {
        /**
         * Minified once when the companion is initialized. The \$ escapes stop Kotlin from reading
         * $appInfo and the others as string templates. The variable names and selected fields here
         * must stay in step with the variables marshaller and the FIELDS arrays.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            "query AppCatalogMetadataQuery(\$appInfo: AppInfo!, \$deviceInfo: DeviceInfo!, \$authorization: Authorization!) {\n" +
                    "  catalog(appInfo: \$appInfo, deviceInfo: \$deviceInfo, authorization: \$authorization) {\n" +
                    "    __typename\n" +
                    "    activePurchases\n" +
                    "  }\n" +
                    "}"
        )
        /**
         * Returned by name(); it matches the operation name written in the query document.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "AppCatalogMetadataQuery"
        }
    }
}
