package com.raltalor.purple.android.utils.rx

import com.jakewharton.rxrelay2.Relay

/**
 * Hands [value] to the relay's subscribers.
 */
fun <T : Any> Relay<T>.plusAssignSubject(value: T) = accept(value)
