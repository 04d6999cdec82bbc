/*
 * Declares one method through which implementations supply a Kotlin coroutine dispatcher.
 */
package com.raltalor.purple.android.util;

import kotlinx.coroutines.CoroutineDispatcher;

public interface DispatcherProvider {
    CoroutineDispatcher getDispatcher();
}
