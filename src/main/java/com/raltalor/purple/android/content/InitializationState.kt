/*
 * Three states, declared from not started through started to done.
 */
package com.raltalor.purple.android.content

// Initialization states of the package store and the download manager
enum class InitializationState {
    UNINITIALIZED,
    INITIALIZING,
    INITIALIZED,
}
