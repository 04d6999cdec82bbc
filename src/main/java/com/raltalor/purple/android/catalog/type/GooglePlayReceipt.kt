/*
 * Carries a Google Play purchase as a GraphQL input object; its marshaller writes all four fields
 * as strings under the same names as the properties.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class GooglePlayReceipt(
    val productId: String,
    val purchaseType: PurchaseType,
    val packageName: String,
    val purchaseToken: String
) : InputType {
  override fun marshaller(): InputFieldMarshaller {
    return InputFieldMarshaller {
      writer ->
      writer.writeString("productId", productId)
      // The enum is sent as its rawValue string, not its Kotlin name.
      writer.writeString("purchaseType", purchaseType.rawValue)
      writer.writeString("packageName", packageName)
      writer.writeString("purchaseToken", purchaseToken)
    }
  }
}
