/*
 * Ties a new coroutine scope to an existing Job: coroutines launched in the scope become children
 * of that Job.
 */
package com.raltalor.purple.android.util.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

fun Job.withDispatcher(dispatcher: CoroutineDispatcher): CoroutineScope {
    // The returned scope is cancelled along with the given job and runs its coroutines on the
    // given dispatcher.
    return CoroutineScope(this + dispatcher)
}
