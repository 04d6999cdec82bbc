/*
 * The four states that AppLifecycleTracker emits to its observers.
 */
package com.raltalor.purple.android.di.tracking

sealed class AppState {

    object Started : AppState()

    object Resumed : AppState()

    object Paused : AppState()

    object Stopped : AppState()
}
