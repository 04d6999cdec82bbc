/*
 * RxJava predicate that passes only InitializationState values equal to INITIALIZED, for filtering
 * state streams.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.InitializationState
import io.reactivex.functions.Predicate

internal object InitializedStateFilter : Predicate<InitializationState> {

    override fun test(state: InitializationState): Boolean = state == InitializationState.INITIALIZED
}
