/*
 * Exposes the invoke function on IssuePurchaseDataFields as a stateless Function1 object, so this
 * fragment's parsing can be passed around as a function value.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.fragments.IssuePurchaseDataFields

internal object ActionFragmentReader : Function1<ResponseReader, IssuePurchaseDataFields> {
  override fun invoke(reader: ResponseReader): IssuePurchaseDataFields = com.raltalor.purple.android.catalog.fragments.IssuePurchaseDataFields.invoke(reader)
}
