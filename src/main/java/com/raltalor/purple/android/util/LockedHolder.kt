/*
 * Bundles a state value with a coroutine Mutex in read-only properties.
 */
package com.raltalor.purple.android.util

import kotlinx.coroutines.sync.Mutex

class LockedHolder<T>(val mutex: Mutex, val state: T)
