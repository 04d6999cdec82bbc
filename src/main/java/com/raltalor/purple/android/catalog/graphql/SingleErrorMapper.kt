/*
 * The same mapping as the Observable variant, for RxJava Singles. Both branches return
 * Single.error, so the failure still goes downstream.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.exception.ApolloNetworkException
import com.raltalor.purple.android.commons.network.NetworkException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Wraps Apollo network failures in a [NetworkException]; other errors pass through unchanged.
 */
internal object SingleErrorMapper : Function<Throwable, SingleSource<*>> {

    override fun apply(throwable: Throwable): SingleSource<*> {

        // Only an ApolloNetworkException is wrapped, and the original stays as the cause.
        return if (throwable is ApolloNetworkException) {
            Single.error<Any>(NetworkException(cause = throwable))
        } else {
            Single.error<Any>(throwable)
        }
    }
}
