package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Response
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Emits the data of a GraphQL response, or fails with its errors when there is no data.
 */
internal object SingleResponseMapper : Function<Response<Any>, SingleSource<*>> {

    /**
     * Same rule as ResponseMapper, for Single: data present means success, regardless of errors.
     */
    override fun apply(response: Response<Any>): SingleSource<*> {
        val dataParam = response.data
        // Logged before branching, so the request ID appears for both success and failure.
        ApolloTags.getTag().debug { "Request ID: " + response.extensions["requestId"] }

        return if (dataParam != null) {
            Single.just(dataParam)
        } else {
            Single.error<Any>(ApolloException(response.errors ?: emptyList<Error>()))
        }
    }
}
