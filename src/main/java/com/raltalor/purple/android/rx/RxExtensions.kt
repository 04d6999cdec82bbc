/*
 * Lets code write relay += event or subject += event; each operator only forwards the event to
 * accept or onNext.
 */
package com.raltalor.purple.android.rx

import com.jakewharton.rxrelay2.Relay
import io.reactivex.subjects.Subject

/*
 * Helpers that push an event into a relay or subject.
 */

operator fun <T : Any> Relay<T>.plusAssign(event: T) {
    accept(event)
}

operator fun <T : Any> Subject<T>.plusAssign(event: T) {
    onNext(event)
}
