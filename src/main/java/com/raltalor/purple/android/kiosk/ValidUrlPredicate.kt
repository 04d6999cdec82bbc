/*
 * Filters URL strings in RxJava, passing only those that UriUtils.isHttpUrl accepts.
 */
package com.raltalor.purple.android.kiosk

import com.raltalor.purple.android.di.util.UriUtils
import io.reactivex.functions.Predicate

object ValidUrlPredicate : Predicate<String> {
    override fun test(url: String): Boolean = UriUtils.isHttpUrl(url)
}
