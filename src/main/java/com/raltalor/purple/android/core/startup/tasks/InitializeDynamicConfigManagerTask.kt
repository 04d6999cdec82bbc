/*
 * A startup step that holds app start until the dynamic configuration manager reports it has
 * loaded, for at most five seconds.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.config.PurpleDynamicConfigManager
import com.raltalor.purple.android.startup.InitializationTask
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.seconds

/**
 * Initializes the dynamic configuration manager.
 */
internal class InitializeDynamicConfigManagerTask(private val dynamicConfigManager: PurpleDynamicConfigManager) :
    InitializationTask("InitializeDynamicConfigManager") {

    override suspend fun execute() {
        // Waits at most five seconds for the config; on timeout withTimeout throws
        // TimeoutCancellationException and the task fails.
        withTimeout(5.seconds.inWholeMilliseconds) {
            // If time runs out, the coroutine waiting in await is cancelled, which disposes its
            // subscription to whenLoaded.
            dynamicConfigManager.whenLoaded().await()
        }
    }
}
