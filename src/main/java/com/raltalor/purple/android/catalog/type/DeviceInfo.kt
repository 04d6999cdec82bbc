/*
 * Apollo input describing the device. The five string fields are required and are always written
 * in declaration order, while smallestWidth is written only when its Input is defined.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * The device a catalog request comes from; the smallest width is sent only when defined.
 */
data class DeviceInfo(
  val deviceId: String,
  val locale: String,
  val platform: String,
  val model: String,
  val osVersion: String,
  val smallestWidth: Input<Int> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeString("deviceId", deviceId)
    writer.writeString("locale", locale)
    writer.writeString("platform", platform)
    writer.writeString("model", model)
    writer.writeString("osVersion", osVersion)
    // An absent width leaves the key out entirely; a defined null is written as null.
    if (smallestWidth.defined) {
      writer.writeInt("smallestWidth", smallestWidth.value)
    }
  }
}
