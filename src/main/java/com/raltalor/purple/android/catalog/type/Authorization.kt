/*
 * Holds optional credentials as a GraphQL input object, and every field defaults to absent, so
 * Authorization() with no arguments writes no fields at all.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class Authorization(
  val accessToken: Input<String> = Input.absent(),
  val subscriptionCodes: Input<List<String>> = Input.absent(),
  val accountAccessToken: Input<String> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer -> with(writer) {
    if (accessToken.defined) {
      writeString("accessToken", accessToken.value)
    }
    if (subscriptionCodes.defined) {
      // The codes are written one by one through StringListWriter, and a defined but null list is
      // handed to the writer as null.
      writeList("subscriptionCodes", subscriptionCodes.value?.let { StringListWriter(it) })
    }
    if (accountAccessToken.defined) {
      writeString("accountAccessToken", accountAccessToken.value)
    }
  } }
}
