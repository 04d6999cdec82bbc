/*
 * Serializes the app's identity as a GraphQL input object: appId and appVersion are always
 * written, apiKey only when supplied, and preview is sent as false by default.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class AppInfo(
  val appId: String,
  val appVersion: String,
  val apiKey: Input<String> = Input.absent(),
  val preview: Input<Boolean> = Input.optional(false)
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer -> with(writer) {
    // appId is written as the ID custom scalar, not as a plain string.
    writeCustom("appId", CustomType.ID, appId)
    writeString("appVersion", appVersion)
    if (apiKey.defined) {
      writeString("apiKey", apiKey.value)
    }
    if (preview.defined) {
      writeBoolean("preview", preview.value)
    }
  } }
}
