/*
 * getDispatcher hands out the dispatcher passed as io, which is Dispatchers.IO by default, so a
 * different io argument changes where callers' work runs.
 */
package com.raltalor.purple.android.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class DefaultDispatcherProvider(
    main: CoroutineDispatcher = Dispatchers.Main,
    default: CoroutineDispatcher = Dispatchers.Default,
    io: CoroutineDispatcher = Dispatchers.IO,
    unconfined: CoroutineDispatcher = Dispatchers.Unconfined
) : DispatcherProvider {

    private val ioDispatcher = io

    override fun getDispatcher() = ioDispatcher

}
