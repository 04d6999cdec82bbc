/*
 * Parses the IssuePurchaseDataFields fragment from a response reader by handing it to
 * IssuePurchaseDataFields.invoke, so the parser works as a function value.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.fragments.IssuePurchaseDataFields

internal object IssuePurchaseDataFieldsReader : Function1<ResponseReader, IssuePurchaseDataFields> {
    override fun invoke(reader: ResponseReader): IssuePurchaseDataFields = IssuePurchaseDataFields.invoke(reader)
}
