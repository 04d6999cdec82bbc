package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.coroutines.await
import com.apollographql.apollo.exception.ApolloException
import com.apollographql.apollo.exception.ApolloHttpException
import com.apollographql.apollo.exception.ApolloNetworkException
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.raltalor.purple.android.commons.network.NetworkException

/**
 * Extension method to support coroutines for Apollo query
 * This version returns a Result which will contain a value when valid data are returned from GraphQL and might have nonFatalErrors.
 * Returned Result will contain an error when the server responded with an error or the response cannot be parsed.
 * Note that non fatal errors will only cause an error if there is no valid data available.
 */
suspend fun <D : Operation.Data, T : Any, V : Operation.Variables> Query<D, T, V>.executeAwait(
    apolloClient: ApolloClient,
    responseFetcher: ResponseFetcher
): Result<ResultWithNonFatalErrors<T>, Throwable> {
    // Transport and HTTP failures are wrapped as NetworkException, keeping the cause or the
    // exception itself. Other Apollo or unexpected exceptions are returned unchanged, and none of
    // them escape as a throw.
    val response = try {
        apolloClient.query(this).toBuilder().responseFetcher(responseFetcher).build().await()
    } catch (e: ApolloNetworkException) {
        // The ApolloNetworkException catch must stay above the ApolloException catch; moving it
        // below would make it unreachable.
        return Err(NetworkException(e.message, e.cause ?: e))
    } catch (e: ApolloHttpException) {
        return Err(NetworkException(e.message, e.cause ?: e))
    } catch (e: ApolloException) {
        return Err(e)
    } catch (e: Exception) {
        return Err(e)
    }
    val data = response.data()
    // A missing error list is treated as empty, so the branches below only ever check for data and
    // for emptiness.
    val errors = response.errors() ?: emptyList()

    // Data wins over errors. If any data is present the call succeeds, and the errors are only
    // reported as non-fatal.
    return if (data != null) {
        // We are happy and have data, but also want to check for non-fatal errors
        val result = ResultWithNonFatalErrors(
            data,
            errors.mapNotNull { error ->
                val code = ApolloExtensionsKt.getExtensions(error)["code"]
                if (code.isNullOrBlank()) {
                    // Errors without a non-blank "code" extension are dropped rather than kept as
                    // non-fatal. With data present they vanish entirely.
                    null
                } else {
                    NonFatalError(code, error.message())
                }
            }
        )
        Ok(result)
    } else if (errors.isNotEmpty()) {
        // With no data, all error messages are joined into one exception, for example "a, b" for
        // two errors.
        Err(
            ApolloException(
                errors.joinToString(
                    transform = { it.message().orEmpty() }
                )
            )
        )
    } else {
        Err(ApolloException("No data returned"))
    }
}
