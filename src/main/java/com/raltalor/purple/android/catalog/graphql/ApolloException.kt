/*
 * Builds an IOException from a list of GraphQL errors. Its message joins each error's message with
 * a comma and a space, so an empty list gives an empty message.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.api.Error
import java.io.IOException

internal class ApolloException(private val errors: List<Error>) :
    IOException(errors.joinToString(transform = ErrorMessageFormatter))
{

    private object ErrorMessageFormatter : (Error) -> CharSequence {
        override fun invoke(errorParam: Error): CharSequence {
            return errorParam.message
        }
    }

    /**
     * Prints the error objects themselves rather than the joined message text.
     */
    override fun toString(): String {
        return "ApolloException(errors=$errors)"
    }
}
