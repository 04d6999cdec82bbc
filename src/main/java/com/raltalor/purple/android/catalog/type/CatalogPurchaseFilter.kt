/*
 * Serialises the purchase input for Apollo. Both fields are always written, and a missing value is
 * passed as null.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * The ConsumeOptions input of the receipt mutation: the purchase's transaction id and the issues
 * it unlocks.
 */
data class CatalogPurchaseFilter(
  val transactionId: String?,
  val issueIds: List<String>?
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeString("transactionId", transactionId)
    // The issue ids go through StringListWriter; a null list is passed on as null, never as an
    // empty list.
    writer.writeList("issueIds", issueIds?.let { StringListWriter(it) })
  }
}
