/*
 * Function form of the IssuePurchaseDataFields constructor: given a reader on the purchase data
 * fragment, it returns the parsed fields object.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.fragments.IssuePurchaseDataFields

internal class ParseIssuePurchaseDataFieldsFromReader : Function1<ResponseReader, IssuePurchaseDataFields> {
    override fun invoke(p1: ResponseReader): IssuePurchaseDataFields {
        return IssuePurchaseDataFields(p1)
    }
}
