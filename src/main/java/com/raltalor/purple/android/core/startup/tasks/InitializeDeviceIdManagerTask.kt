/*
 * A startup step that initialises the DeviceIdentifier on the IO dispatcher and suspends until its
 * Rx init finishes. The identifier is resolved from its Provider only when the task runs. An error
 * from init is rethrown by await and fails the task.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.core.DeviceIdentifier
import com.raltalor.purple.android.startup.InitializationTask
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

/**
 * Initializes the device ID manager.
 */
internal class InitializeDeviceIdManagerTask(private val deviceIdManagerProvider: Provider<DeviceIdentifier>) :
    InitializationTask("InitializeDeviceIdManager") {

    override suspend fun execute() {
        // init is awaited inside the switched dispatcher so both the provider lookup and the call
        // stay off the caller's thread.
        withContext(Dispatchers.IO) {
            deviceIdManagerProvider.get().init().await()
        }
    }
}
