/*
 * Replaces any error from an issue lookup with a NOT_FOUND API error, which drops the original
 * throwable and its message.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.ui.web.JavascriptApiException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

object NotFoundErrorMapper : Function<Throwable, SingleSource<out Issue>> {
    override fun apply(it: Throwable): SingleSource<out Issue> =
        Single.error<Issue>(JavascriptApiException(code = "NOT_FOUND"))
}
