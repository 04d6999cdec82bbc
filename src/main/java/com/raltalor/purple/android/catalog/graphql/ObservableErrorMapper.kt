/*
 * Maps a throwable to an Observable that fails. Both branches return Observable.error, so the
 * stream still ends in an error and only its type may change.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.exception.ApolloNetworkException
import com.raltalor.purple.android.commons.network.NetworkException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Wraps Apollo network failures in a [NetworkException]; other errors pass through unchanged.
 */
internal object ObservableErrorMapper : Function<Throwable, ObservableSource<*>> {

    override fun apply(throwable: Throwable): ObservableSource<*> {

        // Only an ApolloNetworkException is wrapped, and it is kept as the cause.
        return if (throwable is ApolloNetworkException) {
            Observable.error<Any>(NetworkException(cause = throwable))
        } else {
            Observable.error<Any>(throwable)
        }
    }
}
