package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Response
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Emits the data of a GraphQL response, or fails with its errors when there is no data.
 */
internal object ResponseMapper : Function<Response<Any>, ObservableSource<*>> {

    /**
     * Data wins even when errors are also present; those errors are then dropped without being
     * raised.
     */
    override fun apply(response: Response<Any>): ObservableSource<*> {
        val dataParam = response.data
        // The lambda form defers building the string until the logger uses it; a missing requestId
        // prints as "null".
        ApolloTags.getTag().debug { "Request ID: " + response.extensions["requestId"] }

        return if (dataParam != null) {
            Observable.just(dataParam)
        } else {
            Observable.error<Any>(ApolloException(response.errors ?: emptyList<Error>()))
        }
    }
}
